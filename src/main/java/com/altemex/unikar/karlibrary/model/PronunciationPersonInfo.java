/*
 * Voice profile whose mode code, name, tuning values and status can be changed through setters; id
 * has no setter, so it keeps whatever parsing gave it. pitch, speed and volume are strings, as in
 * AuditionInfo.CodeEntryBean, so numeric use needs parsing and an empty check. status is a String,
 * unlike the int TTSMergeBean.status, so comparing the two needs a conversion.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 发音人信息。id 1 和 2 为内置发音人；status 为合成状态码（见 MergeStatusManger）
 */
public class PronunciationPersonInfo {
    private int id;
    private String modeCode;
    private String name;
    private String pitch;
    private String speed;
    private String volume;
    private String status;

    public int getId() {
        return id;
    }

    public String getModeCode() {
        return modeCode;
    }

    public void setModeCode(String modeCode) {
        this.modeCode = modeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPitch() {
        return pitch;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
