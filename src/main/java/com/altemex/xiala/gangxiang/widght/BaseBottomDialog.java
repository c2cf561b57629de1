package com.altemex.xiala.gangxiang.widght;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.altemex.xiala.R;

/**
 * Full-width dialog at the bottom of the screen showing one layout; subclasses call initView in
 * their constructor and look up their views in mDialogView.
 */
public class BaseBottomDialog {
    protected View mDialogView;
    private Dialog mDialog;

    /**
     * animStyle is a window animation style, 0 for the default animation.
     */
    protected void initView(Context context, int layoutId, int animStyle) {
        mDialogView = LayoutInflater.from(context).inflate(layoutId, null);
        mDialog = new Dialog(context, R.style.GxDialog);
        mDialog.setContentView(mDialogView);
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
    }

    public void show() {
        mDialog.show();
    }

    public void cancle() {
        mDialog.cancel();
    }
}
