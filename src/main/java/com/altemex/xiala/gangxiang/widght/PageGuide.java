package com.altemex.xiala.gangxiang.widght;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of round dots, one per banner page; the dot of the current page is highlighted.
 */
public class PageGuide extends LinearLayout {

    public PageGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * One dot of sizePx diameter per page, the first one selected.
     */
    void setCount(int count, int sizePx) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(sizePx, sizePx);
            params.leftMargin = sizePx / 2;
            params.rightMargin = sizePx / 2;
            addView(new View(getContext()), params);
        }
        select(0);
    }

    void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.parseColor("#FF659B") : Color.WHITE);
            getChildAt(i).setBackground(dot);
        }
    }
}
