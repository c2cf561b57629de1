/*
 * The field names match the JSON keys exactly, including dAppkey with its lowercase d, which is
 * why the accessors are named getdAppkey and setdAppkey.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 设备唯一标识 {"udid":..,"dAppkey":..}
 */
public class DeviceUniqueInfo {
    private String udid;
    private String dAppkey;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getdAppkey() {
        return dAppkey;
    }

    public void setdAppkey(String dAppkey) {
        this.dAppkey = dAppkey;
    }
}
