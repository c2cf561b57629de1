package com.altemex.xiala.gangxiang.bean;

/**
 * Course catalogue.
 */
public class Kcml {

    /**
     * select marks the lesson being played.
     */
    public static class UrlBean {
        private String title;
        private boolean select;

        public String getTitle() {
            return title;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
