/*
 * Centered dialog that only inflates the dialog_loading1 layout, with no buttons or callbacks;
 * callers just show and dismiss it.
 */
package com.altemex.xiala.gangxiang.ui.view;

import android.content.Context;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.widght.BaseCentryDialog;

public class LoadingDiaolg extends BaseCentryDialog {

    private Context mContext;

    public LoadingDiaolg(Context context) {
        mContext = context;
        initDialog(R.layout.dialog_loading1, mContext,false);
    }
}
