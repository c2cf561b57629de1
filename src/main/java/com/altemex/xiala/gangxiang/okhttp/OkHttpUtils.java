/*
 * Static factory for the three request builders, plus two package-private helpers that RequestCall
 * uses: a lazily created OkHttpClient shared by every request, so all requests share its
 * connection and thread pools, and a lazily created main-looper Handler that queues callback work.
 */
package com.altemex.xiala.gangxiang.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.altemex.xiala.gangxiang.okhttp.builder.GetBuilder;
import com.altemex.xiala.gangxiang.okhttp.builder.PostFormBuilder;
import com.altemex.xiala.gangxiang.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the course module's request builders. One OkHttpClient serves every request, and
 * callbacks are delivered on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpClient sOkHttpClient;
    private static Handler sMainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * Synchronized so two first calls on different threads can't each create a client.
     */
    static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient();
        }
        return sOkHttpClient;
    }

    /**
     * Always posts, even when called on the main thread, so the runnable runs later in queue order
     * and never inline.
     */
    static synchronized void runOnMain(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }
}
