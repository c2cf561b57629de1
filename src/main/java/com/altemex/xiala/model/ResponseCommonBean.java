package com.altemex.xiala.model;

/**
 * Content server reply: errorCode 0 means success (6000 = already a favourite), message explains a failure.
 */
public class ResponseCommonBean {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
