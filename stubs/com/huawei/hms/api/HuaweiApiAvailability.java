/*
 * Stand-in for the Huawei HMS SDK: only the update listener type is used.
 */
package com.huawei.hms.api;

public class HuaweiApiAvailability {

    public interface OnUpdateListener {
        void onUpdateFailed(ConnectionResult result);
    }
}
