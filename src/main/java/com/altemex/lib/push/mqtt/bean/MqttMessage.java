/*
 * Gson target for registerMqtt's answer; a null result, or a null return from registerMqtt itself,
 * both mean no broker is known.
 */
package com.altemex.lib.push.mqtt.bean;

/**
 * 消息中心注册的返回 {"result":{"clientId":..,"connection":{..}}}
 */
public class MqttMessage {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String clientId;
        private MqttConnection connection;

        public String getClientId() {
            return clientId;
        }

        public MqttConnection getConnection() {
            return connection;
        }
    }
}
