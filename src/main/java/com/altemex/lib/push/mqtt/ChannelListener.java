/*
 * Callbacks for the MQTT channel's connect result and for each received message with its id.
 */
package com.altemex.lib.push.mqtt;

/**
 * MQTT 通道的状态和消息
 */
public interface ChannelListener {
    void onChannelConnectFail(String error);

    void onChannelConnected();

    void onReceivedMsg(int id, String data);
}
