package com.altemex.uniotaserver.utils;

import android.util.Log;

/**
 * Debug lines are written only while debug is on (option 1000); errors always.
 */
public class LogUtil {
    public static boolean debug = false;

    public static void D(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
