package com.altemex.xiala.gangxiang.bean;

import java.util.List;

/**
 * Reply of getBanner/getBanner1: banner images and the pages they open.
 */
public class Banner {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
