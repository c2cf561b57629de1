package com.altemex.lib.push.intf;

/**
 * 厂商推送（华为、小米）的注册结果和透传消息。registerType 为 "HUAWEI" 或 "Xiaomi"
 */
public interface IMsgCallBack {
    void onReceiverPusMsg(String registerType, String msg);

    /**
     * param is the vendor token or regId (a String).
     */
    void onRegisterSuc(String registerType, Object param);

    /**
     * errorCode is an Integer from HMS and a Long from MiPush.
     */
    void onRegisterFail(String registerType, Object errorCode);
}
