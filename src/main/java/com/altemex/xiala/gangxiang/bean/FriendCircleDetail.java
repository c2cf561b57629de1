/*
 * Holds one post in info, shaped like FriendCircle.InfoBean but with its own nested types. It adds
 * uid, adds username on the user, and has no id field. The types are separate classes, so one
 * cannot stand in for the other.
 */
package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Reply of getFriendCircleDetail: one post with all its comments.
 */
public class FriendCircleDetail {
    /**
     * Null when the reply lacks info, so callers of getInfo() check it first.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uid;
        /**
         * Image list; null when the key is absent.
         */
        private List<String> img;
        private UserBean user;
        private String content;
        private String create_time;
        private String likes_num;
        /**
         * An int, so a missing key leaves 0, while likes_num above is text.
         */
        private int me_is_liked;
        /**
         * Null, not empty, when the post comes without comments_lists.
         */
        private List<CommentsListsBean> comments_lists;

        public String getUid() {
            return uid;
        }

        public List<String> getImg() {
            return img;
        }

        public UserBean getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getLikes_num() {
            return likes_num;
        }

        public int getMe_is_liked() {
            return me_is_liked;
        }

        public List<CommentsListsBean> getComments_lists() {
            return comments_lists;
        }

        public static class UserBean {
            private String headimgurl;
            private String nickname;
            private String username;

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUsername() {
                return username;
            }
        }

        /**
         * Comment authors use this file's UserBean, so they carry username too.
         */
        public static class CommentsListsBean {
            private UserBean user;
            private String content;

            public UserBean getUser() {
                return user;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
