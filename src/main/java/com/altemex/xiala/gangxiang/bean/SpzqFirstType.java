/*
 * One column lives in the nested InfoBean: id, img, title, sub_title and the look_num and all_num
 * counts.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * One video column (getColumnLists).
 */
public class SpzqFirstType {

    public static class InfoBean {
        private String id;
        private String img;
        private String title;
        private String sub_title;
        /**
         * Both counts are strings, so showing them side by side needs no parsing, but any
         * arithmetic on them does.
         */
        private String look_num;
        private String all_num;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getLook_num() {
            return look_num;
        }

        public String getAll_num() {
            return all_num;
        }
    }
}
