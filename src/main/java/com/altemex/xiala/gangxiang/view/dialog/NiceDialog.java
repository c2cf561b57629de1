package com.altemex.xiala.gangxiang.view.dialog;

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

    public NiceDialog setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        mConvertListener = convertListener;
        return this;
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
