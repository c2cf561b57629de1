/*
 * Adds the vendor token and the OS type to the push values. MqttMsgHelper sends appOsType as its
 * decimal string, so 2 becomes "2", and sends a null tcDeviceId as an empty string.
 */
package com.altemex.lib.push.mqtt.bean;

import com.altemex.lib.push.bean.PushParam;

/**
 * 建立 MQTT 通道的参数：推送初始化参数，加上 tcDeviceId 为厂商推送的 token，appOsType 1 小米、2 华为、0 其他
 */
public class ChannelParams extends PushParam {
    private String tcDeviceId;
    private int appOsType;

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
