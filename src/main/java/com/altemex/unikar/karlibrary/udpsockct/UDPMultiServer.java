package com.altemex.unikar.karlibrary.udpsockct;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Keeps the Wi-Fi multicast lock, so that broadcast replies from the device reach UDPServer
 * while the phone screen is on the configuration step, until release().
 */
public class UDPMultiServer {
    private WifiManager.MulticastLock mLock;

    public UDPMultiServer(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mLock = wifiManager.createMulticastLock("UDPMultiServer");
        mLock.acquire();
    }

    public void release() {
        mLock.release();
    }
}
