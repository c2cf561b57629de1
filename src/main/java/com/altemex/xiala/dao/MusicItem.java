/*
 * Plain data object for one play list row, filled and read by MusicItemDao. The wrapper types of
 * fa and index let them be null to match SQL NULL, while id is a primitive long and so always has
 * a value.
 */
package com.altemex.xiala.dao;

/**
 * A play list item (table "MusicItem").
 */
public class MusicItem {

    private long id;
    private String name;
    private String artist;
    private Boolean fa;
    private Integer index;

    public MusicItem() {
    }

    /**
     * Sets only the key; the other fields stay null.
     */
    public MusicItem(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that MusicItemDao.readEntity reads.
     */
    public MusicItem(long id, String name, String artist, Boolean fa, Integer index) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.fa = fa;
        this.index = index;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public Boolean getFa() {
        return fa;
    }

    public void setFa(Boolean fa) {
        this.fa = fa;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
