/*
 * One category lives in the nested InfoBean: its id, image, title, brief text, play_num and count,
 * all as text with no setters.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * One paid-course category (getPayVideoTypeList).
 */
public class KeChenType {

    public static class InfoBean {
        private String id;
        private String img;
        private String title;
        private String brief;
        /**
         * Counts arrive as strings, so sorting or summing them needs parsing.
         */
        private String play_num;
        private String count;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getPlay_num() {
            return play_num;
        }

        public String getCount() {
            return count;
        }
    }
}
