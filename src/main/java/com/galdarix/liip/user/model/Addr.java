/*
 * Plain holder for one province: its code, its name and the cities under it, stored through
 * setters and returned unchanged.
 */
package com.galdarix.liip.user.model;

import java.util.List;

/**
 * A province with its cities, filled by Json2City from raw/citys.
 */
public class Addr {

    /**
     * 省份编码
     */
    private String proCode;
    /**
     * 省份名称
     */
    private String proName;
    /**
     * 下属城市
     */
    private List<City> cities;

    public String getProCode() {
        return proCode;
    }

    public void setProCode(String proCode) {
        this.proCode = proCode;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this province; adapters
     * index into it by child position.
     */
    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

}
