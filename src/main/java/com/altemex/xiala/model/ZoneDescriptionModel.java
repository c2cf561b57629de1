package com.altemex.xiala.model;

/**
 * A phone area code ("86") and its region name.
 */
public class ZoneDescriptionModel {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
