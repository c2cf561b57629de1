package com.altemex.xiala.model;

/**
 * One favourite of a device.
 */
public class FavoriteContent {

    private long fID;
    private String name;

    public long getfID() {
        return fID;
    }

    public String getName() {
        return name;
    }
}
