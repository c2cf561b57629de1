/*
 * Shows and hides a single full-screen loading overlay built on a PopupWindow kept in a static
 * field, so at most one overlay exists at a time. showDialog first dismisses any overlay still
 * present, then builds and shows a new one; dismissDialog dismisses it and clears the field so the
 * next show starts fresh. Both methods swallow every exception, so a failure leaves the screen
 * without an overlay instead of crashing.
 */
package com.altemex.xiala.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altemex.xiala.R;

/**
 * 对话框工具类
 */
public class DialogUtils {
    /**
     * Holds the overlay between showDialog and dismissDialog; dismissDialog sets it back to null.
     */
    private static PopupWindow dialog;

    /**
     * 显示加载图标
     * @param context 上下文
     * @param dialogInfo 显示文字
     */
    public static void showDialog(Context context, String dialogInfo) {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }

            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            dialog = new PopupWindow(contentView);

            LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layout_loading);
            final ImageView img = (ImageView) contentView.findViewById(R.id.img_loading);
            TextView text = (TextView) contentView.findViewById(R.id.text_loading);
            TextView textResult = (TextView) contentView.findViewById(R.id.text_result);

            img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_360_anim));

            text.setText(dialogInfo);

            // Consuming every touch, together with a match-parent size, focus and no outside
            // touch, keeps taps from reaching the screen underneath while loading is shown.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.setTouchable(true);
            dialog.setFocusable(true);
            dialog.setOutsideTouchable(false);

            ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.setBackgroundDrawable(drawable);

            // The context must be an Activity; otherwise the cast throws, the catch swallows it
            // and the field keeps a popup that was built but never shown, which dismissDialog
            // still clears.
            dialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        } catch (Exception e) {
        }

    }

    /**
     * 隐藏加载图标
     */
    public static void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        } catch (Exception e) {
        }
    }
}
