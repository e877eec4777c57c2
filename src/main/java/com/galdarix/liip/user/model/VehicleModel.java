/*
 * Serializable bean for a vehicle and its driver. It has seven String fields with plain getters
 * and setters and no checks or conversion, so whole lists of these objects can be passed between
 * screens.
 */
package com.galdarix.liip.user.model;

import java.io.Serializable;

/**
 * A vehicle with its driver, filled by Json2Vehicles; lists of them travel in extra "vehicle_item".
 */
public class VehicleModel implements Serializable {

    /**
     * Kept constant so serialized instances stay readable while no field changes type.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 车辆ID
     */
    private String vehicleId;
    /**
     * 车牌号
     */
    private String carNo;
    /**
     * 司机姓名
     */
    private String driverName;
    /**
     * 司机电话
     */
    private String driverLink;
    /**
     * 所在城市
     */
    private String city;
    /**
     * 额定载重
     */
    private String normCapacity;
    /**
     * 车型
     */
    private String vehicleModel;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    /**
     * The phone number is kept as text, so leading zeros or a plus sign are preserved.
     */
    public String getDriverLink() {
        return driverLink;
    }

    public void setDriverLink(String driverLink) {
        this.driverLink = driverLink;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The capacity is text, so it should be compared or sorted only after parsing; as strings,
     * "10" sorts before "9".
     */
    public String getNormCapacity() {
        return normCapacity;
    }

    public void setNormCapacity(String normCapacity) {
        this.normCapacity = normCapacity;
    }

    /**
     * This getter shares its name with the class but returns the vehicle-type string, not a
     * VehicleModel.
     */
    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

}
