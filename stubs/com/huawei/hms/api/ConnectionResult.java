/*
 * Stand-in for the Huawei HMS SDK: the result of a failed connection to HMS.
 */
package com.huawei.hms.api;

public class ConnectionResult {

    /**
     * HMS (the Huawei Mobile Services app) is not installed on the device.
     */
    public static final int SERVICE_MISSING = 1;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
