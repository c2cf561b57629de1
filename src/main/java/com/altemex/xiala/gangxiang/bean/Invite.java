/*
 * The record lives in the nested InfoBean, which holds the invitee's nickname, headimgurl and
 * create_time as text, with no setters.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * One invited user (getMyInvite).
 */
public class Invite {

    public static class InfoBean {
        private String nickname;
        private String create_time;
        private String headimgurl;

        public String getNickname() {
            return nickname;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
