/*
 * Keeps one popup at a time in a singleton. showDialog dismisses any earlier popup before
 * inflating a new one, and dismissDialog clears the popup, its view, the pending action and every
 * handler callback. A tap and the showResult timer both lead to runPending, which clears pending
 * before running it, so the action runs at most once. These calls touch views, so they belong on
 * the main thread.
 */
package com.altemex.xiala.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altemex.xiala.R;

/**
 * The full-screen loading popup (dialog_loading) that blocks the screen during a request, and its
 * result state: showResult replaces the spinner with a message and runs the caller's action when the
 * message is tapped or after two seconds. The action usually calls dismissDialog().
 */
public class PopupWindowUtils {
    private static final long RESULT_TIME = 2000;
    private static PopupWindowUtils instance;

    /**
     * Bound to the main looper, so the timed action runs on the UI thread whichever thread first
     * built the singleton.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow dialog;
    private View contentView;
    /**
     * The action showResult set; it stays null while only the spinner shows, so taps then do
     * nothing.
     */
    private Runnable pending;

    public static synchronized PopupWindowUtils getInstance() {
        if (instance == null) {
            instance = new PopupWindowUtils();
        }
        return instance;
    }

    public void showDialog(String msg, Activity activity) {
        // Ends an earlier popup and cancels its pending action before the new one is built.
        dismissDialog();
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        contentView.findViewById(R.id.img_loading)
                .startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_360_anim));
        ((TextView) contentView.findViewById(R.id.text_loading)).setText(msg);
        contentView.findViewById(R.id.text_result).setVisibility(View.GONE);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pending != null && event.getAction() == MotionEvent.ACTION_UP) {
                    runPending();
                }
                // Returning true consumes every touch, so nothing under the full-screen popup can
                // be reached.
                return true;
            }
        });
        dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(false);
        dialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /** Shows msg in place of the spinner; onOk runs once, on a tap or after two seconds. */
    public void showResult(String msg, Runnable onOk) {
        // Drops an earlier timer, so only this result's two-second timer remains.
        handler.removeCallbacksAndMessages(null);
        pending = onOk;
        // With no popup showing, the message cannot appear, but onOk still runs after two seconds.
        if (contentView != null) {
            View img = contentView.findViewById(R.id.img_loading);
            img.clearAnimation();
            img.setVisibility(View.GONE);
            contentView.findViewById(R.id.text_loading).setVisibility(View.GONE);
            contentView.findViewById(R.id.layout_loading).setVisibility(View.GONE);
            TextView result = (TextView) contentView.findViewById(R.id.text_result);
            result.setText(msg);
            result.setVisibility(View.VISIBLE);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runPending();
            }
        }, RESULT_TIME);
    }

    public void dismissDialog() {
        handler.removeCallbacksAndMessages(null);
        pending = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        contentView = null;
    }

    private void runPending() {
        Runnable r = pending;
        pending = null;
        // Also cancels the timer, so after a tap the action is not run a second time.
        handler.removeCallbacksAndMessages(null);
        if (r != null) {
            r.run();
        }
    }
}
