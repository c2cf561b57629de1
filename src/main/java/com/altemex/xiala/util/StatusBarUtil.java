package com.altemex.xiala.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.altemex.xiala.R;

/**
 * Status bar in the header colour with dark text and icons.
 */
public class StatusBarUtil {

    /**
     * @return 0 when the system cannot show dark status bar icons (Android before 6.0), so the
     * caller keeps a dark background behind the bar; otherwise 1
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.color_header));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return 1;
    }
}
