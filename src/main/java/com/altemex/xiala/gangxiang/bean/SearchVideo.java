/*
 * The row lives in the nested InfoBean: id, img, title and leng, all text. It matches
 * Spzq.InfoBean field for field but is a separate class.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * One video found by searchVideo.
 */
public class SearchVideo {

    public static class InfoBean {
        private String id;
        private String img;
        private String title;
        private String leng;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getLeng() {
            return leng;
        }
    }
}
