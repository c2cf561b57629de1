/*
 * Only nests types: DataBean.ImgBean holds dImg and dTitle, read through getDImg and getDTitle,
 * with no setters.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * Home page data of the old video list.
 */
public class HomePage {

    public static class DataBean {

        public static class ImgBean {
            private String dImg;
            private String dTitle;

            public String getDImg() {
                return dImg;
            }

            public String getDTitle() {
                return dTitle;
            }
        }
    }
}
