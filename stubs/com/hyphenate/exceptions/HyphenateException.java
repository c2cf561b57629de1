// Stand-in for the Hyphenate (Easemob) chat SDK: a failed SDK call with the SDK's error code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /**
     * 201 not logged in, 203 user already exists, 205 illegal user name, 600 unknown group.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
