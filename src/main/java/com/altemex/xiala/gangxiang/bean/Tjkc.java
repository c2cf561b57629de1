package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Reply of getInsShow_TuiJian: recommended institution courses.
 */
public class Tjkc {
    private List<UrlBean> url;

    public List<UrlBean> getUrl() {
        return url;
    }

    /**
     * sub_title is the line under the course title.
     */
    public static class UrlBean {
        private String id;
        private String img;
        private String title;
        private String sub_title;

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
    }
}
