/*
 * Holds the MT and V header fields that message classes such as IotIntentActionProtocol inherit
 * and extend with a body.
 */
package com.altemex.unikar.karlibrary.iot;

/**
 * iot协议基础字段
 */

public class IotBaseProtocol {
    private String MT;//消息的类型，定义了消息体格式
    private String V;//协议版本

    public String getMT() {
        return MT;
    }

    public void setMT(String MT) {
        this.MT = MT;
    }

    public String getV() {
        return V;
    }

    public void setV(String v) {
        V = v;
    }


}
