/*
 * Holds an error code, a message and a map whose values are lists of favourites.
 */
package com.altemex.xiala.model;

import java.util.List;
import java.util.Map;

/**
 * Reply of favo/query: favourites grouped under any keys.
 */
public class FavoriteBean {

    private int errorCode;
    private String message;
    /**
     * Stays null unless filled from outside, because the class has no setter or initializer.
     */
    private Map<String, List<FavoriteContent>> result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<FavoriteContent>> getResult() {
        return result;
    }
}
