package com.altemex.xiala.model;

/**
 * An account bound to a device. authType 0 is the owner.
 */
public class BindUserInfo {

    private int authType;
    private long karAccount;
    private String nickName;
    private String avatarURL;

    public int getAuthType() {
        return authType;
    }

    public long getKarAccount() {
        return karAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }
}
