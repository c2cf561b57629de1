/*
 * Wraps the suggested courses in the url list. Each UrlBean carries an id, an image and a title,
 * and with no setters only parsing sets them.
 */
package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Reply of getInsShow_Cai: suggested institution courses.
 */
public class Cnxh {
    private List<UrlBean> url;

    public List<UrlBean> getUrl() {
        return url;
    }

    public static class UrlBean {
        private String id;
        private String img;
        private String title;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }
    }
}
