/*
 * Mutable set of MQTT session settings: where to connect, which client id and credentials to use,
 * which topics to subscribe to and which single topic to publish on. The getters return the stored
 * references, so the subscribe array is shared with whoever passed it in.
 */
package com.altemex.lib.push.mqtt.bean;

/**
 * 连接 MQTT 服务器的参数：connectUrl 为 "protocol://ip:port"
 */
public class MqttClientParam {
    private String connectUrl;
    private String clientid;
    private String userName;
    private String passWord;
    /**
     * An array, so several topics can be subscribed to, while publish holds only one topic.
     */
    private String[] subscribe;
    private String publish;

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String[] getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(String[] subscribe) {
        this.subscribe = subscribe;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }
}
