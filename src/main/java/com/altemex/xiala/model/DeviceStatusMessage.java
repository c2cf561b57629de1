package com.altemex.xiala.model;

/**
 * Push message about one device: id 1005 = online state, 1006 = playing state.
 */
public class DeviceStatusMessage {

    private int id;
    private String udid;
    private int status;

    public int getId() {
        return id;
    }

    public String getUdid() {
        return udid;
    }

    public int getStatus() {
        return status;
    }
}
