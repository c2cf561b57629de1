package com.altemex.xiala.gangxiang.widght;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.altemex.xiala.R;

/**
 * Dialog in the middle of the screen showing one layout; subclasses call initDialog in their
 * constructor and look up their views in mDialogView.
 */
public class BaseCentryDialog {
    protected View mDialogView;
    private Dialog mDialog;

    protected void initDialog(int layoutId, Context context, boolean cancelable) {
        mDialogView = LayoutInflater.from(context).inflate(layoutId, null);
        mDialog = new Dialog(context, R.style.GxDialog);
        mDialog.setContentView(mDialogView);
        mDialog.setCancelable(cancelable);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
