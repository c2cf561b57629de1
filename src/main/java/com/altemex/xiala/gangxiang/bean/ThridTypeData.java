package com.altemex.xiala.gangxiang.bean;

/**
 * One third-level entry; getThridTypeData replies with a bare array of these.
 */
public class ThridTypeData {
    private String id;
    private String img;
    private String title;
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

    public String getCount() {
        return count;
    }
}
