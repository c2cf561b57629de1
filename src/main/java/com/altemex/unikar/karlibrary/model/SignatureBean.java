/*
 * Every field is a String, timestamp included, so numeric values are carried as text. userCell and
 * phoneCode have getters but no setters, so code outside the class cannot fill them, and they stay
 * null unless reflection sets them. Most other fields have both accessors, so a signing step can
 * read some values and write others back into the same instance.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 用户中心请求的签名参数，SignatureUtil.getSignature 读取事件字段并写回公共字段
 */
public class SignatureBean {
    private String account;
    private String password;
    private String userCell;
    private String phoneCode;
    private String accessToken;
    private String flushToken;
    private String subsystemId;
    private String clientId;
    /**
     * A String here, unlike the long seconds in TCL and RegisterParam, so it must be converted
     * when copied between them.
     */
    private String timestamp;
    private String signature;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserCell() {
        return userCell;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getFlushToken() {
        return flushToken;
    }

    public void setFlushToken(String flushToken) {
        this.flushToken = flushToken;
    }

    public String getSubsystemId() {
        return subsystemId;
    }

    public void setSubsystemId(String subsystemId) {
        this.subsystemId = subsystemId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
