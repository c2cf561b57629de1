/*
 * Describes one post as a nested InfoBean: its author in UserBean, its images as a list of
 * strings, a like count and flag, and the comments, each with its own UserBean author. Fields have
 * no setters, so parsing alone fills them.
 */
package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * One post of the friend-circle list (getFriendCircles).
 */
public class FriendCircle {

    public static class InfoBean {
        private String id;
        private List<String> img;
        private UserBean user;
        /**
         * An int, so a missing key leaves it at 0.
         */
        private int me_is_liked;
        private List<CommentsListsBean> comments_lists;
        private String content;
        /**
         * Text, not a number; changing the count locally needs parsing it first.
         */
        private String likes_num;
        private String create_time;

        public String getId() {
            return id;
        }

        public List<String> getImg() {
            return img;
        }

        public UserBean getUser() {
            return user;
        }

        public int getMe_is_liked() {
            return me_is_liked;
        }

        public List<CommentsListsBean> getComments_lists() {
            return comments_lists;
        }

        public String getContent() {
            return content;
        }

        public String getLikes_num() {
            return likes_num;
        }

        public String getCreate_time() {
            return create_time;
        }

        public static class UserBean {
            private String headimgurl;
            private String nickname;

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getNickname() {
                return nickname;
            }
        }

        /**
         * Comments reuse the post's UserBean type, so a commenter has the same headimgurl and
         * nickname fields as the author.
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
