package com.altemex.xiala.model;

/**
 * One user of getui. Stored as JSON by UserInfoUtils; the fields match
 * com.altemex.unikar.karlibrary.model.UserInfo, which reads the same preference.
 */
public class UserInfo {

    private String karAccount;
    private String nickName;
    private String avatarURL;
    /** "男" or "女" */
    private String gender;
    /** yyyy-MM-dd */
    private String birthday;

    public String getKarAccount() {
        return karAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }
}
