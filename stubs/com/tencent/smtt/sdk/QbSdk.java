/*
 * Stand-in for the Tencent X5 (TBS) SDK: there is no X5 core here, so initialisation reports at
 * once that the X5 core is not used and web pages stay on the system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /**
         * true when the X5 core is used, false when web views fall back to the system one.
         */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
