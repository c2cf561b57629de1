/*
 * Holds one row of the HistoryStory table as a mutable bean. HistoryStoryDao fills it through the
 * eleven-argument constructor or the setters when reading, and reads the getters when binding. It
 * has the same first eight fields as AudiobooksList, plus isCollection, modifyTime and user.
 */
package com.altemex.xiala.dao;

/**
    * 历史和收藏的表
    */
public class HistoryStory {

    /**
     * Primitive key, so it is 0 until set. HistoryStoryDao.updateKeyAfterInsert overwrites it with
     * the SQLite row id after an insert.
     */
    private long fid;
    private String artist;
    private String spell;
    private Integer ds;
    private String n;
    private String letter;
    private String album;
    private String subfolder;
    /**
     * Wrapper types here and below let a NULL column read back as null instead of false or 0.
     */
    private Boolean isCollection;
    private Long modifyTime;
    private String user;

    public HistoryStory() {
    }

    /**
     * Leaves every field except the key null.
     */
    public HistoryStory(long fid) {
        this.fid = fid;
    }

    /**
     * Argument order follows the column offsets 0 to 10 that HistoryStoryDao.readEntity reads.
     */
    public HistoryStory(long fid, String artist, String spell, Integer ds, String n, String letter, String album, String subfolder, Boolean isCollection, Long modifyTime, String user) {
        this.fid = fid;
        this.artist = artist;
        this.spell = spell;
        this.ds = ds;
        this.n = n;
        this.letter = letter;
        this.album = album;
        this.subfolder = subfolder;
        this.isCollection = isCollection;
        this.modifyTime = modifyTime;
        this.user = user;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public Integer getDs() {
        return ds;
    }

    public void setDs(Integer ds) {
        this.ds = ds;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getSubfolder() {
        return subfolder;
    }

    public void setSubfolder(String subfolder) {
        this.subfolder = subfolder;
    }

    public Boolean getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(Boolean isCollection) {
        this.isCollection = isCollection;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

}
