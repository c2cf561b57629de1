/*
 * Playlist entry where id, title and artist can be set locally. category and url have only
 * getters, so they come in through parsing or reflection, and url stays null until something fills
 * it.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 本地播放列表中的一项
 */
public class MusicPlayData {
    private long id;
    private String title;
    private String artist;
    private String category;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }
}
