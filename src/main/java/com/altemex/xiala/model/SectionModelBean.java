/*
 * Holds an error code and the list of home-page sections.
 */
package com.altemex.xiala.model;

import java.util.List;

/**
 * Reply of querySections.
 */
public class SectionModelBean {

    private int errorCode;
    private List<SectionModel> result;

    public int getErrorCode() {
        return errorCode;
    }

    public List<SectionModel> getResult() {
        return result;
    }
}
