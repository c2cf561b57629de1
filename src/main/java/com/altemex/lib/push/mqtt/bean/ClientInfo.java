/*
 * Setter-only holder: with no getters, its values can leave only through reflection-based
 * serialization such as Gson, and fields that are never set stay null or 0.
 */
package com.altemex.lib.push.mqtt.bean;

/**
 * 上下线消息中的客户端信息
 */
public class ClientInfo {
    private String udid;
    private String appKey;
    private long passportId;
    private int subsystemId;
    private String extras;

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPassportId(long passportId) {
        this.passportId = passportId;
    }

    public void setSubsystemId(int subsystemId) {
        this.subsystemId = subsystemId;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
