/*
 * Subclasses supply a layout and fill its views: onCreateView inflates intLayoutId and passes a
 * ViewHolder over it to convertView, and onStart sizes the window from the dp fields. Both sizes
 * go into the saved state and are read back in onCreate, so a re-created dialog keeps its size. A
 * size set after the dialog is shown applies only at the next onStart.
 */
package com.altemex.xiala.gangxiang.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.altemex.xiala.R;

/**
 * Centered dialog fragment showing intLayoutId(), sized in dp by setWidth/setHeight (wrap content
 * when unset).
 */
public abstract class BaseNiceDialog extends DialogFragment {
    private int mWidth;
    private int mHeight;

    protected abstract int intLayoutId();

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title flag and GxDialog style are set in onCreate, before the dialog is built,
        // and hold for every subclass.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GxDialog);
        if (savedInstanceState != null) {
            mWidth = savedInstanceState.getInt("width");
            mHeight = savedInstanceState.getInt("height");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("width", mWidth);
        outState.putInt("height", mHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        float density = getResources().getDisplayMetrics().density;
        // Example: setWidth(300) on a density-2.0 screen gives Math.round(300 * 2.0) = 600 pixels.
        // A field still at 0 means it was never set and leaves wrap content.
        window.setLayout(mWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.round(mWidth * density),
                mHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.round(mHeight * density));
    }

    /**
     * Width in dp.
     */
    public BaseNiceDialog setWidth(int width) {
        mWidth = width;
        return this;
    }

    /**
     * Height in dp.
     */
    public BaseNiceDialog setHeight(int height) {
        mHeight = height;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // The current time in milliseconds serves as the fragment tag, so dialogs shown at
        // different moments get different tags.
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
