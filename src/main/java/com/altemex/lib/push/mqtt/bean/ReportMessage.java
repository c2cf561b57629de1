/*
 * token has only a setter while msg has both, so only msg can be read back after the message is
 * built.
 */
package com.altemex.lib.push.mqtt.bean;

/**
 * 上行消息 {"token":"<access token>","msg":"<内层 JSON 字符串>"}
 */
public class ReportMessage {
    private String token;
    private String msg;

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
