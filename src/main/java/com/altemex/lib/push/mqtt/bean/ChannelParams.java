package com.altemex.lib.push.mqtt.bean;

/**
 * 建立 MQTT 通道的参数；tcDeviceId 为厂商推送的 token，appOsType 1 小米、2 华为、0 其他
 */
public class ChannelParams {
    private String appKey;
    private String appSecret;
    private String token;
    private String udid;
    private String extras;
    private String tcDeviceId;
    private int appOsType;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getTcDeviceId() {
        return tcDeviceId;
    }

    public void setTcDeviceId(String tcDeviceId) {
        this.tcDeviceId = tcDeviceId;
    }

    public int getAppOsType() {
        return appOsType;
    }

    public void setAppOsType(int appOsType) {
        this.appOsType = appOsType;
    }
}
