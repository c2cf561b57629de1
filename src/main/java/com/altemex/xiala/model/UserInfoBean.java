package com.altemex.xiala.model;

import java.util.List;

/**
 * Reply of getui: the users asked for, first one first.
 */
public class UserInfoBean {

    private int err;
    private List<UserInfo> userInfo;

    public int getErr() {
        return err;
    }

    public List<UserInfo> getUserInfo() {
        return userInfo;
    }
}
