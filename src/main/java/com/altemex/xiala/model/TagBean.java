package com.altemex.xiala.model;

import com.altemex.xiala.dao.TagContentDB;

import java.util.List;

/**
 * Reply of queryTagList; the tags are parsed straight into the cached entity.
 */
public class TagBean {

    private int errorCode;
    private String message;
    private List<TagContentDB> list;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public List<TagContentDB> getList() {
        return list;
    }
}
