/*
 * Lets a caller build a dialog without subclassing. The layout id and the listener sit in fields
 * and reach the base through intLayoutId and convertView. They are also saved with the instance
 * state, so a re-created fragment has them again.
 */
package com.altemex.xiala.gangxiang.view.dialog;

import android.os.Bundle;

/**
 * Dialog built from a layout and a convert listener:
 * {@code NiceDialog.init().setLayoutId(id).setConvertListener(l).setWidth(w).setHeight(h).show(fm)}.
 */
public class NiceDialog extends BaseNiceDialog {
    private int mLayoutId;
    private ViewConvertListener mConvertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    /**
     * Set the layout before show, because onCreateView inflates whatever intLayoutId returns at
     * that time.
     */
    public NiceDialog setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        mConvertListener = convertListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mLayoutId = savedInstanceState.getInt("layout_id");
            mConvertListener = savedInstanceState.getParcelable("convert_listener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layout_id", mLayoutId);
        outState.putParcelable("convert_listener", mConvertListener);
    }

    @Override
    protected int intLayoutId() {
        return mLayoutId;
    }

    @Override
    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        mConvertListener.convertView(holder, dialog);
    }
}
