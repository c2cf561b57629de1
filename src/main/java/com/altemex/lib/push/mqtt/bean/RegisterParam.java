package com.altemex.lib.push.mqtt.bean;

/**
 * 消息中心注册参数（见 MqttMsgHelper）。timestamp 默认为当前时间，单位秒
 */
public class RegisterParam {
    private long timestamp = System.currentTimeMillis() / 1000;
    private String appKey;
    private String appSecret;
    private String tcDeviceId;
    private String token;
    private String udid;
    private int appOsType;
    private String extras;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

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

    public String getTcDeviceId() {
        return tcDeviceId;
    }

    public void setTcDeviceId(String tcDeviceId) {
        this.tcDeviceId = tcDeviceId;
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

    public int getAppOsType() {
        return appOsType;
    }

    public void setAppOsType(int appOsType) {
        this.appOsType = appOsType;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
