package com.altemex.unikar.karlibrary.model;

/**
 * 用户信息，读自 karrobot_shared 的 userinfo（与应用的 UserInfo 同一 JSON）
 */
public class UserInfo {
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
