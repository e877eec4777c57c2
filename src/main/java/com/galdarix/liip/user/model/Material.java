/*
 * Holds one goods line of an order as strings, filled by Json2Order from the JSON keys of the same
 * names and attached to an Order's material list; it implements Serializable so it can be
 * serialized.
 */
package com.galdarix.liip.user.model;

import java.io.Serializable;

public class Material implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 货品号
     */
    private String matnr;
    /**
     * 货品名称
     */
    private String matnrName;
    /**
     * 数量
     */
    private String kwmeng;
    /**
     * 单位
     */
    private String meins;
    /**
     * 金额
     */
    private String kwert;
    /**
     * 货描述
     */
    private String mdesc;

    /**
     * Line id with no field comment, filled from the orderItemId key in Json2Order.
     */
    private String orderItemId;

    public String getMatnr() {
        return matnr;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public String getMatnrName() {
        return matnrName;
    }

    public void setMatnrName(String matnrName) {
        this.matnrName = matnrName;
    }

    public String getKwmeng() {
        return kwmeng;
    }

    /**
     * Quantity and amount stay text, so a value such as 2 arrives as the string "2" and arithmetic
     * needs parsing first.
     */
    public void setKwmeng(String kwmeng) {
        this.kwmeng = kwmeng;
    }

    public String getMeins() {
        return meins;
    }

    public void setMeins(String meins) {
        this.meins = meins;
    }

    public String getKwert() {
        return kwert;
    }

    public void setKwert(String kwert) {
        this.kwert = kwert;
    }

    public String getMdesc() {
        return mdesc;
    }

    public void setMdesc(String mdesc) {
        this.mdesc = mdesc;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

}
