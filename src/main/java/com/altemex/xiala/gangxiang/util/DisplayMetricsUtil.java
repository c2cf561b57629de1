/*
 * Reads screen size from the given context's resources, following its current configuration.
 */
package com.altemex.xiala.gangxiang.util;

import android.content.Context;

public class DisplayMetricsUtil {

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
