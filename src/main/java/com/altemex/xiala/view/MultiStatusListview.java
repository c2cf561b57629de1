/*
 * Lets the user swipe a list row left so the row's second child slides over and reveals its first
 * child, then snaps it open or back on release. The down handler finds the row under the finger
 * and keeps its views and layout params in fields, which the move and up handlers then change.
 * Every leftMargin written here goes through getLayoutParamsLeftMargin, which adds a 15 dp gap to
 * an offset. isStatusBtnShow records that a row was left open, and the next down first animates
 * that row closed with reset2Normal.
 */
package com.altemex.xiala.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.altemex.xiala.util.Utils;

public class MultiStatusListview extends ListView {
    private static final String TAG = "MultiStatusListview";

    private Context mContext;
    private int mDownX;
    private int mDownY;
    private int mStatusBtnWidth;
    private ViewGroup mPointChild;
    private boolean isStatusBtnShow;
    private int mScreenWidth;

    private RelativeLayout.LayoutParams layoutParams;
    int mX, mY;
    int rawX, rawY;

    public MultiStatusListview(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
        this.mContext = context;
    }

    public MultiStatusListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        WindowManager mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        mWM.getDefaultDisplay().getMetrics(metric);
        // Screen width in pixels, used on each down to size the sliding child.
        mScreenWidth = metric.widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawX = (int) ev.getRawX();
                rawY = (int) ev.getRawY();
                // Exceptions from the handlers are printed and the event still reaches ListView;
                // for example a down below the last row gives INVALID_POSITION, getChildAt returns
                // null and the handler throws.
                try {
                    handleActionDownEvent(ev);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                try {
                    handleActionMoveEvent(ev);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                try {
                    handleActionUpEvent(ev);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A release that moved more sideways than vertically returns true without calling
                // ListView's handler, so the list does not receive this up event.
                mX = (int) ev.getX();
                mY = (int) ev.getY();
                int dx = Math.abs(mX - mDownX);
                int dy = Math.abs(mY - mDownY);
                if (dx > dy) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isStatusBtnShow() {
        return isStatusBtnShow;
    }

    /**
     * Animates the last touched row's second child back to the 15 dp resting margin. The start
     * value strips the gap so the animator runs over the bare offset, e.g. with a 30 px gap and
     * leftMargin -70 it runs from -100 to 0.
     */
    public void reset2Normal() {
        Log.i(TAG, "layoutParams.leftMargin:" + layoutParams.leftMargin);
        wordListValueAnimator(layoutParams.leftMargin - getLayoutParamsLeftMargin(0),
                0, mPointChild.getChildAt(1),
                layoutParams);
        isStatusBtnShow = false;
    }

    /**
     * Each frame sets leftMargin to the gap plus the rounded animated value minus endValue; with
     * endValue 0 the margin moves from gap + startValue to the gap over 200 ms. layoutParams here
     * is the parameter, not the field.
     */
    public void wordListValueAnimator(final int startValue, final int endValue,
                                      final View view, final RelativeLayout.LayoutParams layoutParams) {
        final ValueAnimator translateAnimator = new ValueAnimator();
        translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) (animation.getAnimatedValue());
                Log.i(TAG, "value:" + value);
                int i = endValue - Math.round(value);
                int preMargin = 0;
                layoutParams.leftMargin = getLayoutParamsLeftMargin(preMargin - i);
                view.setLayoutParams(layoutParams);
            }
        });
        translateAnimator.setFloatValues(startValue, endValue);
        translateAnimator.setDuration(200);
        translateAnimator.start();
    }

    /**
     * 设置稍有一点留白,但不影响整个状态按钮显示效果
     */
    private int getLayoutParamsLeftMargin(int leftMargin) {
        return leftMargin+Utils.dip2px(mContext, 15);
    }

    private void handleActionDownEvent(MotionEvent ev) throws Exception {
        // The open row must close before the lookups below replace mPointChild and layoutParams,
        // because reset2Normal works on those fields.
        if (isStatusBtnShow) {
            reset2Normal();
        }
        mDownX = (int) ev.getX();
        mDownY = (int) ev.getY();
        // pointToPosition gives an adapter position while getChildAt takes an index among visible
        // children, hence subtracting the first visible position.
        mPointChild = (ViewGroup) getChildAt(pointToPosition(mDownX, mDownY)
                - getFirstVisiblePosition());
        // The slide limit is half the first child's width.
        mStatusBtnWidth = mPointChild.getChildAt(0).getWidth() / 2;
        layoutParams = (RelativeLayout.LayoutParams) mPointChild.getChildAt(1)
                .getLayoutParams();

        Log.i(TAG, "layoutParams.width:" + mScreenWidth);
        // 适配widget控件的wrapcontent属性失效问题
        layoutParams.width = mScreenWidth - Utils.dip2px(mContext, 30);
        mPointChild.getChildAt(1).setLayoutParams(layoutParams);
    }

    private boolean handleActionMoveEvent(MotionEvent ev) throws Exception {
        int moveX = (int) ev.getX();
        int moveY = (int) ev.getY();

        // Only a mostly horizontal move to the left slides the row, by half the drag distance:
        // with mStatusBtnWidth 80, a 100 px drag gives -50 and a 200 px drag is clamped to -80.
        // Mostly vertical moves go to ListView's own handler.
        if (Math.abs(moveX - mDownX) > Math.abs(moveY - mDownY)) {
            if (moveX < mDownX) {
                int widthChange = (moveX - mDownX) / 2;
                Log.d(TAG, "scroll = " + widthChange + ", mStatusBtnWidth = "
                        + mStatusBtnWidth);
                if (-widthChange >= mStatusBtnWidth) {
                    widthChange = -mStatusBtnWidth;
                }
                layoutParams.leftMargin = getLayoutParamsLeftMargin(widthChange);
                mPointChild.getChildAt(1).setLayoutParams(layoutParams);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void handleActionUpEvent(MotionEvent ev) throws Exception {
        // leftMargin includes the gap, so with a limit of 80 and a 30 px gap the row snaps open
        // only when the margin reaches -40, i.e. an offset of -70 or less; otherwise it animates
        // closed.
        if ( -layoutParams.leftMargin >= mStatusBtnWidth / 2) {
            layoutParams.leftMargin = getLayoutParamsLeftMargin(-mStatusBtnWidth);
            mPointChild.getChildAt(1).setLayoutParams(layoutParams);
            isStatusBtnShow = true;
        } else {
            reset2Normal();
        }
    }
}
