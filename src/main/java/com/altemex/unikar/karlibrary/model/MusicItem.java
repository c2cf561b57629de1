/*
 * Read-only item with no setters, so instances come from parsed data; unset fields read as 0 or
 * null.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 播放列表中的一项，追加/替换播放列表时提交
 */
public class MusicItem {
    private long id;
    private String name;
    private String artist;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }
}
