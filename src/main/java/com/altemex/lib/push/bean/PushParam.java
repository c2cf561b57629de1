/*
 * Plain mutable holder of the push start-up values, with one getter and one setter per field and
 * no checks, so any of them can be null. ChannelParams and RegisterParam extend it. MqttMsgHelper
 * sends appKey, token, udid and extras as form fields, sending a null as "", and only hashes
 * appSecret into the signature.
 */
package com.altemex.lib.push.bean;

/**
 * 推送初始化参数：appKey/appSecret、用户 access token、本机 udid、附加信息 "ka=<账号>"
 */
public class PushParam {
    private String appKey;
    private String appSecret;
    private String token;
    private String udid;
    private String extras;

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
}
