/*
 * album and subfolder have setters but no getters, so only fID can be read back from this object.
 */
package com.altemex.xiala.model;

/**
 * The program last chosen, saved as JSON under "select_program".
 */
public class SelectStoryData {

    private String album;
    private String subfolder;
    private long fID;

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSubfolder(String subfolder) {
        this.subfolder = subfolder;
    }

    public long getfID() {
        return fID;
    }

    public void setfID(long fID) {
        this.fID = fID;
    }
}
