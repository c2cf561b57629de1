/*
 * Same shape as JiGouCourse but separate classes: rows are UrlBean.ListsBean with id, img and
 * title, and the outer classes hold no fields.
 */
package com.altemex.xiala.gangxiang.bean;

/**
 * Reply of getLecShow_Lists; its rows are url.lists.
 */
public class Jskc {

    public static class UrlBean {

        public static class ListsBean {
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
}
