/*
 * Wraps the institution rows in url. Each UrlBean holds id, img, title, sub_title and count as
 * text.
 */
package com.altemex.xiala.gangxiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Institutions (getInsListsTuijian, getInsLists). A UrlBean is passed to JiGouCourseActivity as an extra.
 */
public class Jg {
    private List<UrlBean> url;

    public List<UrlBean> getUrl() {
        return url;
    }

    /**
     * Serializable so it can travel as an extra; every field is a String, which keeps the whole
     * bean serializable.
     */
    public static class UrlBean implements Serializable {
        private String id;
        private String img;
        private String title;
        private String sub_title;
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

        public String getSub_title() {
            return sub_title;
        }

        public String getCount() {
            return count;
        }
    }
}
