/*
 * Stand-in for trinea's AutoScrollViewPager: a ViewPager that moves to the next page every interval,
 * starting over at the first page when cycling, pauses while touched if asked to, and in cycle
 * border mode jumps to the other end when the user swipes past the first or last page.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Moves to the next page every interval and wraps to page 0 when cycling. Unlike the trinea class,
 * stopAutoScroll is private here and there is no no-argument startAutoScroll, so callers can only
 * start it with an explicit delay.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /**
     * There are only two modes here; the trinea class also has SLIDE_BORDER_MODE_TO_PARENT, which
     * this stub lacks.
     */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private long mInterval = 1500;
    private boolean mCycle = true;
    private boolean mStopScrollWhenTouch = true;
    private int mSlideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean mAutoScroll;
    private boolean mStoppedByTouch;
    private float mDownX;
    private final int mTouchSlop;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Starts moving on after delayTimeInMills, then every interval.
     */
    public void startAutoScroll(int delayTimeInMills) {
        mAutoScroll = true;
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, delayTimeInMills);
    }

    private void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mStopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * SLIDE_BORDER_MODE_NONE or SLIDE_BORDER_MODE_CYCLE.
     */
    public void setSlideBorderMode(int slideBorderMode) {
        mSlideBorderMode = slideBorderMode;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < count) {
            setCurrentItem(next, true);
        } else if (mCycle) {
            // This jump back to page 0 is never animated here, whereas the trinea class animates
            // it by default because its border animation is on unless turned off.
            setCurrentItem(0, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mStopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
                mStoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStoppedByTouch) {
                mStoppedByTouch = false;
                startAutoScroll((int) mInterval);
            }
        }
        if (mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
            if (action == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
            } else if (action == MotionEvent.ACTION_UP) {
                PagerAdapter adapter = getAdapter();
                int count = adapter == null ? 0 : adapter.getCount();
                int current = getCurrentItem();
                float dx = ev.getX() - mDownX;
                // A swipe right on the first page or left on the last page wraps to the other end.
                if (count > 1 && ((current == 0 && dx > mTouchSlop) || (current == count - 1 && dx < -mTouchSlop))) {
                    boolean handled = super.dispatchTouchEvent(ev);
                    setCurrentItem(count - 1 - current, false);
                    return handled;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll((int) mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
