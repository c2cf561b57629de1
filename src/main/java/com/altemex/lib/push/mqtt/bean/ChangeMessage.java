package com.altemex.lib.push.mqtt.bean;

/**
 * 下行消息 {"msg":"<内层 JSON 字符串>"}
 */
public class ChangeMessage {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
