/*
 * Holds the system WifiManager, taken from the application context so the handle keeps no
 * reference to a passed-in activity.
 */
package com.altemex.unikar.karlibrary.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHandle {
    private WifiManager mWifiManager;

    public WifiHandle(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }
}
