package com.altemex.xiala.model;

import java.io.Serializable;

/**
 * One track of an album (n = name, fid = file id, albumId = its album, c = play count, ds = duration),
 * passed to the player as the "AudioContent" extra.
 */
public class AudioContent implements Serializable {

    private String n;
    private long fid;
    private long albumId;
    private String artist;
    private int c;
    private int ds;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setDs(int ds) {
        this.ds = ds;
    }
}
