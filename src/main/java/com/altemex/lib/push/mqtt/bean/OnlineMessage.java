/*
 * Setter-only, like the ClientInfo it nests. eventType is a plain int, so no value outside 1 and 2
 * is rejected.
 */
package com.altemex.lib.push.mqtt.bean;

/**
 * 上下线消息：eventType 1 上线、2 下线
 */
public class OnlineMessage {
    private String clientId;
    private int eventType;
    private ClientInfo clientInfo;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }
}
