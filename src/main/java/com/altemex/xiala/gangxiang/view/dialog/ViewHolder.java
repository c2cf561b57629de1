package com.altemex.xiala.gangxiang.view.dialog;

import android.view.View;

/**
 * Gives a NiceDialog's convert listener the views of the dialog layout.
 */
public class ViewHolder {
    private final View mConvertView;

    ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public <T extends View> T getView(int viewId) {
        return mConvertView.findViewById(viewId);
    }
}
