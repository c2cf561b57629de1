/*
 * Overrides the display density so that one dp is the screen width divided by a design width.
 * setDensity records the application's original density and font scale once, registers callbacks
 * and rewrites the application's metrics. After that, every newly created activity gets the same
 * rewrite. All state is static and shared across the process.
 */
package com.altemex.xiala.view;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: scales dp so that the screen is designWidthDp wide on every phone, for the
 * application and for each activity as it is created.
 */
public class Density {
    private static float appDensity;
    private static float appScaledDensity;
    private static DisplayMetrics appDisplayMetrics;
    private static float designWidth;

    public static void setDensity(final Application application, float designWidthDp) {
        designWidth = designWidthDp;
        appDisplayMetrics = application.getResources().getDisplayMetrics();
        // Only the first call captures the original density and registers the callbacks; later
        // calls only change the design width and apply it again.
        if (appDensity == 0) {
            appDensity = appDisplayMetrics.density;
            appScaledDensity = appDisplayMetrics.scaledDensity;
            // Follow a change of the system font size.
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Only the stored value changes here. Metrics already rewritten keep the
                        // old font scale until the next activity is created or setDensity runs
                        // again.
                        appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    apply(activity.getResources().getDisplayMetrics());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        apply(appDisplayMetrics);
    }

    private static void apply(DisplayMetrics metrics) {
        // Uses the application's width whichever metrics are being rewritten. A 1080 px screen
        // with a 360 dp design gives density 3.0 and densityDpi 480.
        float targetDensity = appDisplayMetrics.widthPixels / designWidth;
        metrics.density = targetDensity;
        // Keeps the user's font scale ratio: an original density of 2.75 with a scaled density of
        // 3.3 (ratio 1.2) becomes 3.6 at a target of 3.0.
        metrics.scaledDensity = targetDensity * (appScaledDensity / appDensity);
        metrics.densityDpi = (int) (160 * targetDensity);
    }
}
