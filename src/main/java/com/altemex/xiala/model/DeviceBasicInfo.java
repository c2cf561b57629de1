package com.altemex.xiala.model;

/**
 * State of one device: battery, SD card, sleep time, voice and versions.
 */
public class DeviceBasicInfo {

    private String udid;
    private int online;
    /** "57%", "-1%" while charging */
    private String batPer;
    /** "free/total" or a message */
    private String sdCard;
    /** minutes as text: "" none, "-2" unsupported, "-1" off */
    private String sleepIdleTime;
    private int ttsPronouncePersonId;
    private String appVer;
    private String imgVer;

    public String getUdid() {
        return udid;
    }

    public int getOnline() {
        return online;
    }

    public String getBatPer() {
        return batPer;
    }

    public String getSdCard() {
        return sdCard;
    }

    public String getSleepIdleTime() {
        return sleepIdleTime;
    }

    public int getTtsPronouncePersonId() {
        return ttsPronouncePersonId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getImgVer() {
        return imgVer;
    }
}
