/*
 * Holds a parsed reply as an error code plus a list of per-device state entries.
 */
package com.altemex.xiala.model;

import java.util.List;

/**
 * Reply of showDeviceInfo.
 */
public class DeviceBasicInfoBean {

    private int err;
    private List<DeviceBasicInfo> list;

    public int getErr() {
        return err;
    }

    public List<DeviceBasicInfo> getList() {
        return list;
    }
}
