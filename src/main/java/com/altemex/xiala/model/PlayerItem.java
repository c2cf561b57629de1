/*
 * Holds one parsed push message describing the current track, with getters for all fields.
 */
package com.altemex.xiala.model;

/**
 * Push message 1003: the item the device is playing.
 */
public class PlayerItem {

    private String udid;
    private String name;
    private String artist;
    private long fileID;
    private int index;
    private boolean fa;

    public String getUdid() {
        return udid;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public long getFileID() {
        return fileID;
    }

    public int getIndex() {
        return index;
    }

    /**
     * fa is the only field with a setter, so it is the one value callers can change after parsing.
     */
    public boolean isFa() {
        return fa;
    }

    public void setFa(boolean fa) {
        this.fa = fa;
    }
}
