/*
 * Serializable bean for one order, with twenty-four String fields, one long and a list of
 * materials. It only stores and returns values, with no parsing, checking or conversion, so every
 * number, date and flag stays in the text form it was given until a caller converts it. Being
 * Serializable, it can be put whole into an Intent or Bundle, provided every element of the
 * materials list can be serialized as well.
 */
package com.galdarix.liip.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order as the server lists it, filled by Json2Order; values stay as the server's strings.
 */
public class Order implements Serializable {

    /**
     * Kept fixed so an Order serialized by one build can be read by another. Adding or removing
     * fields keeps old data readable, but changing a field's type breaks deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 预约时间
     */
    private String appointedDateTime;
    /**
     * 数量
     */
    private String count;
    /**
     * 车辆ID
     */
    private String vehicleId;
    /**
     * 收货地址
     */
    private String location;
    /**
     * 评价
     */
    private String evaluation;
    /**
     * 配送单ID
     */
    private String deliveryorderId;
    /**
     * 签收时间
     */
    private String signDateTime;
    /**
     * 运单ID
     */
    private String trackingBillId;
    /**
     * 外部系统ID
     */
    private String externalSystemId;
    /**
     * 收货人姓名
     */
    private String receiverName;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 预约到达时间
     */
    private String appointedArrivalTime;
    /**
     * 发货人电话
     */
    private String senderPhone;
    /**
     * 收货人电话
     */
    private String receiverPhone;
    /**
     * 是否已派车
     */
    private String isAssigned;
    /**
     * 订单状态
     */
    private String status;
    /**
     * 超时日期
     */
    private String timeOutDate;
    /**
     * 发货地址
     */
    private String fhAddress;
    /**
     * 超时时长
     */
    private long outTime;
    /**
     * 发货人姓名
     */
    private String senderName;
    /**
     * 预约到达日期
     */
    private String appointedArrivalDate;
    /**
     * 订单号
     */
    private String bstkd;
    /**
     * 竞价单ID
     */
    private String bidBillId;
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 竞价类型
     */
    private String bidType;
    /**
     * 货品列表
     */
    private List<Material> materials;

    public String getAppointedDateTime() {
        return appointedDateTime;
    }

    public void setAppointedDateTime(String appointedDateTime) {
        this.appointedDateTime = appointedDateTime;
    }

    /**
     * The count is text; a caller that needs a number has to parse it and handle empty or
     * non-numeric values.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getDeliveryorderId() {
        return deliveryorderId;
    }

    public void setDeliveryorderId(String deliveryorderId) {
        this.deliveryorderId = deliveryorderId;
    }

    public String getSignDateTime() {
        return signDateTime;
    }

    public void setSignDateTime(String signDateTime) {
        this.signDateTime = signDateTime;
    }

    public String getTrackingBillId() {
        return trackingBillId;
    }

    public void setTrackingBillId(String trackingBillId) {
        this.trackingBillId = trackingBillId;
    }

    public String getExternalSystemId() {
        return externalSystemId;
    }

    public void setExternalSystemId(String externalSystemId) {
        this.externalSystemId = externalSystemId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * Longitude and latitude are strings, so map code has to parse them, for example with
     * Double.parseDouble. It must also cope with null, which is the value before any setter is
     * called.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * The appointed date and time are held as separate strings; a caller that needs a single
     * moment has to join them.
     */
    public String getAppointedArrivalTime() {
        return appointedArrivalTime;
    }

    public void setAppointedArrivalTime(String appointedArrivalTime) {
        this.appointedArrivalTime = appointedArrivalTime;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    /**
     * This flag is a string, not a boolean, so its meaning depends on the exact text stored and it
     * cannot be used directly in a condition.
     */
    public String getIsAssigned() {
        return isAssigned;
    }

    public void setIsAssigned(String isAssigned) {
        this.isAssigned = isAssigned;
    }

    /**
     * The status is kept as the raw string; any mapping to display text happens outside this
     * class.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The timeout date is text, while the timeout length in outTime is a long. The two are stored
     * independently, and nothing here keeps them consistent.
     */
    public String getTimeOutDate() {
        return timeOutDate;
    }

    public void setTimeOutDate(String timeOutDate) {
        this.timeOutDate = timeOutDate;
    }

    public String getFhAddress() {
        return fhAddress;
    }

    public void setFhAddress(String fhAddress) {
        this.fhAddress = fhAddress;
    }

    /**
     * The only primitive field: it defaults to 0 when never set, whereas the String fields default
     * to null.
     */
    public long getOutTime() {
        return outTime;
    }

    public void setOutTime(long outTime) {
        this.outTime = outTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAppointedArrivalDate() {
        return appointedArrivalDate;
    }

    public void setAppointedArrivalDate(String appointedArrivalDate) {
        this.appointedArrivalDate = appointedArrivalDate;
    }

    public String getBstkd() {
        return bstkd;
    }

    public void setBstkd(String bstkd) {
        this.bstkd = bstkd;
    }

    public String getBidBillId() {
        return bidBillId;
    }

    public void setBidBillId(String bidBillId) {
        this.bidBillId = bidBillId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getBidType() {
        return bidType;
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    /**
     * Returns the stored list, not a copy. Serializing an Order also serializes this list, so the
     * list and each element must be serializable, or writeObject throws NotSerializableException.
     */
    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

}
