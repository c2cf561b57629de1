/*
 * Only nests types: the row type is InfoBean.UrlBean, each with an id and a title, and the outer
 * classes hold no fields.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * Reply of getFourthTypeData; its rows are info.url.
 */
public class FourthType {

    public static class InfoBean {

        public static class UrlBean {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
