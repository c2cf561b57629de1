/*
 * Stand-in for the lib_zxing wrapper (com.uuzuche.lib_zxing): its scanning screens are not used,
 * so there are no display metrics to set up; QR images are made by CodeUtils with zxing core.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
