/*
 * Read-only mirror of the connection object in the register answer, which Gson fills directly
 * because there are no setters. port is a String, so a JSON number such as 1883 arrives as "1883".
 */
package com.altemex.lib.push.mqtt.bean;

/**
 * 注册返回的 MQTT 服务器 {"protocol":"tcp","ip":..,"port":..,"username":..,"password":..}
 */
public class MqttConnection {
    private String protocol;
    private String ip;
    private String port;
    private String username;
    private String password;

    public String getProtocol() {
        return protocol;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
