package com.altemex.unikar.karlibrary.util;

import android.util.Log;

import okhttp3.Response;

public class IOStreamUtils {

    /**
     * The response body as text (UTF-8 unless the response names another charset), or null when
     * it cannot be read.
     */
    public static String formatResponse(Response response) {
        try {
            return response.body().string();
        } catch (Exception e) {
            Log.e("IOStreamUtils", "read response failed", e);
            return null;
        }
    }
}
