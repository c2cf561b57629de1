/*
 * Shared request header with a getter and a setter for each of its six fields. subSysId is an int
 * and timestamp a long, unlike the nested TransferOrder.TCL, which keeps subSysId as a String and
 * has no timestamp or signature.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 请求公共头 tcl: {"subSysId":7,"appKey":..,"token":..,"timestamp":..,"clientId":..,"signature":..}
 */
public class TCL {
    /**
     * A primitive int, so a header whose subSysId is never set holds 0 instead of null.
     */
    private int subSysId;
    private String appKey;
    private String token;
    /**
     * Seconds, already corrected by the stored server time difference.
     */
    private long timestamp;
    private String clientId;
    private String signature;

    public int getSubSysId() {
        return subSysId;
    }

    public void setSubSysId(int subSysId) {
        this.subSysId = subSysId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
