package com.altemex.xiala.model;

/**
 * Common reply of the user server: returnCode ("0000" ok) and a message to show.
 */
public class BaseResponseBean {

    private String returnCode;
    private String message;

    public String getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }
}
