package com.altemex.xiala.model;

/**
 * A member of a family chat group.
 */
public class GroupMemberInfo {

    private String nickName;
    private String avatarURL;

    public String getNickName() {
        return nickName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }
}
