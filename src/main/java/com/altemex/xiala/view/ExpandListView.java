package com.altemex.xiala.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list that shows all its rows instead of scrolling, for use inside a ScrollView; the same as
 * EaseUI's ExpandListView.
 */
public class ExpandListView extends com.hyphenate.easeui.widget.ExpandListView {

    public ExpandListView(Context context) {
        super(context);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
