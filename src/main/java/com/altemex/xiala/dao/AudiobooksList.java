/*
 * Holds one row of the AUDIOBOOKS_LIST table as a plain mutable bean. AudiobooksListDao builds it
 * through the full constructor when reading a cursor row, and reads it back through the getters
 * when binding an insert or update.
 */
package com.altemex.xiala.dao;

/**
    * 有声书清单的表
    */
public class AudiobooksList {

    /**
     * Primary key for column FID. It is a primitive long, so an instance that was never given a
     * key carries 0 rather than null.
     */
    private long fid;
    private String artist;
    private String spell;
    /**
     * Boxed so that a NULL DS column can round-trip as null. The String fields likewise stay null
     * when their column is NULL.
     */
    private Integer ds;
    private String n;
    private String letter;
    private String album;
    private String subfolder;

    public AudiobooksList() {
    }

    /**
     * Argument order matches the column offsets 0 to 7 that AudiobooksListDao.readEntity reads.
     */
    public AudiobooksList(long fid, String artist, String spell, Integer ds, String n, String letter, String album, String subfolder) {
        this.fid = fid;
        this.artist = artist;
        this.spell = spell;
        this.ds = ds;
        this.n = n;
        this.letter = letter;
        this.album = album;
        this.subfolder = subfolder;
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

}
