/*
 * Holds one ring tone as a mutable Serializable bean, so a picked item can be returned whole in an
 * Intent extra; fields are plain values with no checks.
 */
package com.altemex.xiala.model;

import java.io.Serializable;

/**
 * A ring tone in the alarm tone list, returned as the "data" extra.
 */
public class AlarmEditMusicItem implements Serializable {

    private String name;
    private int musicId;
    private String url;
    private String time;
    /**
     * Defaults to false; this class never changes it except through setChecked.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
