package com.altemex.xiala.model;

/**
 * Push message 1008: the device's play list changed.
 */
public class MusicStatus {

    private String udid;
    private int plType;

    public String getUdid() {
        return udid;
    }

    public int getPlType() {
        return plType;
    }
}
