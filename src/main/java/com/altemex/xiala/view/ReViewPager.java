/*
 * Provides an auto-scrolling pager whose scrolling can be switched off and which keeps its parent
 * from intercepting touches. setScanScroll sets the flag that scrollTo checks.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

public class ReViewPager extends AutoScrollViewPager
{

    public ReViewPager(Context context)
    {
        super(context);
    }

    public ReViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private boolean isCanScroll = true;

    public void setScanScroll(boolean isCanScroll)
    {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public void scrollTo(int x, int y)
    {
        // While the flag is false, scrollTo calls are dropped, so the pager stays at its current
        // offset.
        if (isCanScroll)
        {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Repeated on every event, so the parent does not intercept this pager's drags.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
