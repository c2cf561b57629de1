/*
 * The timestamp is fixed when the object is built, so an instance reused later signs with that old
 * time unless setTimestamp refreshes it.
 */
package com.altemex.lib.push.mqtt.bean;

/**
 * 消息中心注册参数（见 MqttMsgHelper）：通道参数加上 timestamp，默认为当前时间，单位秒
 */
public class RegisterParam extends ChannelParams {
    private long timestamp = System.currentTimeMillis() / 1000;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
