/*
 * Holds the fields of one shipment bill as strings, so they can be passed around through Java
 * serialization. Values go in and out through plain getters and setters with no checks, so nulls,
 * empty text or non-numeric amounts pass through unchanged and any parsing is up to the caller.
 */
package com.galdarix.liip.user.model;

import java.io.Serializable;

public class BillParam implements Serializable {

    /**
     * An explicit value keeps the serialized form matched across builds instead of relying on a
     * computed one, which would shift whenever members change.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 货物简述
     */
    private String mdesc;
    /**
     * 货物体积
     */
    private String volumn;
    /**
     * 货物重量
     */
    private String weight;
    /**
     * 包装说明
     */
    private String huozhi;
    /**
     * 件数
     */
    private String count;
    /**
     * 费用
     */
    private String feiyong;

    /**
     * 收货人手机
     */
    private String shrmob;
    /**
     * 收货人姓名
     */
    private String shrname;

    /**
     * 收货人的省
     */
    private String shrprov;
    /**
     * 收货人的市
     */
    private String shrcity;
    /**
     * 收货人的区县
     */
    private String shrcounty;
    /**
     * 收货人的地址
     */
    private String shraddress;
    /**
     * 发货人的省
     */
    private String fhrprov;
    /**
     * 发货人的市
     */
    private String fhrcity;
    /**
     * 发货人的区
     */
    private String fhrcounty;
    /**
     * 发货人的地址
     */
    private String fhraddress;
    /**
     * 提货时间
     */
    private String preDate;
    /**
     * 取货时间
     */
    private String quhuoDate;

    public String getMdesc() {
        return mdesc;
    }

    public void setMdesc(String mdesc) {
        this.mdesc = mdesc;
    }

    public String getVolumn() {
        return volumn;
    }

    /**
     * Volume, weight, count and fee are kept as text, so a value like 1.5 is stored as the string
     * "1.5" and unit or range checks fall to the code that reads it.
     */
    public void setVolumn(String volumn) {
        this.volumn = volumn;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHuozhi() {
        return huozhi;
    }

    public void setHuozhi(String huozhi) {
        this.huozhi = huozhi;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getFeiyong() {
        return feiyong;
    }

    public void setFeiyong(String feiyong) {
        this.feiyong = feiyong;
    }

    public String getShrmob() {
        return shrmob;
    }

    /**
     * The shr fields describe the receiving party per their field comments; a phone number is
     * stored exactly as given, with no format check.
     */
    public void setShrmob(String shrmob) {
        this.shrmob = shrmob;
    }

    public String getShrname() {
        return shrname;
    }

    public void setShrname(String shrname) {
        this.shrname = shrname;
    }

    public String getShrprov() {
        return shrprov;
    }

    public void setShrprov(String shrprov) {
        this.shrprov = shrprov;
    }

    public String getShrcity() {
        return shrcity;
    }

    public void setShrcity(String shrcity) {
        this.shrcity = shrcity;
    }

    public String getShrcounty() {
        return shrcounty;
    }

    public void setShrcounty(String shrcounty) {
        this.shrcounty = shrcounty;
    }

    public String getShraddress() {
        return shraddress;
    }

    public void setShraddress(String shraddress) {
        this.shraddress = shraddress;
    }

    public String getFhrprov() {
        return fhrprov;
    }

    /**
     * The fhr fields mirror the shr address fields for the sending party: province, city, county,
     * then a free-text address.
     */
    public void setFhrprov(String fhrprov) {
        this.fhrprov = fhrprov;
    }

    public String getFhrcity() {
        return fhrcity;
    }

    public void setFhrcity(String fhrcity) {
        this.fhrcity = fhrcity;
    }

    public String getFhrcounty() {
        return fhrcounty;
    }

    public void setFhrcounty(String fhrcounty) {
        this.fhrcounty = fhrcounty;
    }

    public String getFhraddress() {
        return fhraddress;
    }

    public void setFhraddress(String fhraddress) {
        this.fhraddress = fhraddress;
    }

    public String getPreDate() {
        return preDate;
    }

    /**
     * Both dates are plain strings, so any format the caller supplies is kept; no parsing or
     * ordering between the two dates happens here.
     */
    public void setPreDate(String preDate) {
        this.preDate = preDate;
    }

    public String getQuhuoDate() {
        return quhuoDate;
    }

    public void setQuhuoDate(String quhuoDate) {
        this.quhuoDate = quhuoDate;
    }

}
