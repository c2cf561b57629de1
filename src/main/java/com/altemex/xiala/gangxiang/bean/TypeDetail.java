/*
 * Holds one category in info: title, image and introduce, all text.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * Reply of getTypeDetail: one category.
 */
public class TypeDetail {
    /**
     * Null when the reply has no info, so callers of getInfo() check first.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;
        /**
         * Named image here, where other beans use img.
         */
        private String image;
        private String introduce;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getIntroduce() {
            return introduce;
        }
    }
}
