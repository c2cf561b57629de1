package com.altemex.xiala.gangxiang.bean;

/**
 * Course catalogue: the lessons (info.url of getFreeVedioDetail2), each with its sound file.
 */
public class Kcml {

    /**
     * select marks the lesson being played.
     */
    public static class UrlBean {
        private String id;
        private String title;
        private String file;
        private boolean select;

        public String getTitle() {
            return title;
        }

        public String getFile() {
            return file;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
