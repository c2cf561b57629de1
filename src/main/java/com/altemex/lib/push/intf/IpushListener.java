package com.altemex.lib.push.intf;

import com.altemex.unikar.karlibrary.iot.IotMessageEnum;

/**
 * 应用收到的推送通道事件
 */
public interface IpushListener {
    void onChannelConnected();

    /**
     * "token_error" when the push registration or the broker refused the token.
     */
    void onChannelDisConnected(String errorMsg);

    /**
     * protocol is the parsed IotBaseProtocol, or null for a NONE message.
     */
    void onReceivedMsg(IotMessageEnum event, Object protocol, String message);
}
