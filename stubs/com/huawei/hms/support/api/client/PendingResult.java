/*
 * Stand-in for the Huawei HMS SDK: a result that is handed to its callback once set.
 */
package com.huawei.hms.support.api.client;

public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
