/*
 * Serializable value for one city, holding its code, its name, its parent province code and its
 * districts, so it can be put whole into an Intent extra.
 */
package com.galdarix.liip.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * A city with its districts, filled by Json2City; travels between screens in extra "city".
 */
public class City implements Serializable {

    /**
     * Kept fixed so a City serialized by one build still reads back in another while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 城市编码
     */
    private String cityCode;
    /**
     * 城市名称
     */
    private String cityName;
    /**
     * 所属省份编码
     */
    private String parentCode;
    /**
     * 下属区县
     */
    private List<Dist> dists;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    /**
     * Dist is also Serializable, so the district list goes along when a City is serialized,
     * provided the list itself can be serialized too.
     */
    public List<Dist> getDists() {
        return dists;
    }

    public void setDists(List<Dist> dists) {
        this.dists = dists;
    }

}
