package com.altemex.xiala.model;

/**
 * Reply of playNew: errorCode 0 means success, 3008/4001 device offline.
 */
public class CSCResponseCommonBean {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
