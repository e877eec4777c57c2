/*
 * Serializable pair of a district code and a name, so districts can be serialized inside a City's
 * district list.
 */
package com.galdarix.liip.user.model;

import java.io.Serializable;

/**
 * A district of a city, filled by Json2City.
 */
public class Dist implements Serializable {

    /**
     * An explicit version id, so serialized districts stay readable while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 区县编码
     */
    private String distCode;
    /**
     * 区县名称
     */
    private String distName;

    public String getDistCode() {
        return distCode;
    }

    public void setDistCode(String distCode) {
        this.distCode = distCode;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

}
