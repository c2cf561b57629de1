/*
 * Wraps video rows in info. Each InfoBean holds id, img, title and leng as text.
 */
package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Videos (getFrontVideo, getFreeVideoLists).
 */
public class Spzq {
    /**
     * Null when the reply has no info key, so getInfo() may return null rather than an empty list.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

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
