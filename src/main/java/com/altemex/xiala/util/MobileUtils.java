/*
 * Converts sizes using the context's display metrics.
 */
package com.altemex.xiala.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class MobileUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 11dp at density 1.5 is 16.5
        // + 0.5, giving 17.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
