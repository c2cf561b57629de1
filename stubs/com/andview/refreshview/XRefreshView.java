/*
 * Stand-in for XRefreshView (com.andview.refreshview): a vertical container around one scrolling
 * child (the ListView of the layout). Dragging down at the top of the child shows a header and,
 * when released far enough, calls onRefresh; dragging up at the bottom does the same with a footer
 * and onLoadMore. stopRefresh/stopLoadMore hide them again.
 */
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshView extends LinearLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_HEADER = 1;
    private static final int DRAG_FOOTER = -1;

    private final int mTouchSlop;
    /**
     * Height of a shown header or footer, and how far (after halving the drag) it must be pulled.
     */
    private final int mHintHeight;
    private final TextView mHeader;
    private final TextView mFooter;
    private View mContent;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mMoveHeadWhenDisablePullRefresh = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private SimpleXRefreshListener mListener;

    private float mDownY;
    private int mDragMode = DRAG_NONE;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHintHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = createHint(context);
        mFooter = createHint(context);
    }

    private TextView createHint(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.GRAY);
        hint.setTextSize(14);
        return hint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child from the layout takes whatever height the header and footer leave.
        mContent = getChildAt(0);
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /**
     * Whether the header can still be dragged out (without refreshing) while pull refresh is off.
     */
    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        mMoveHeadWhenDisablePullRefresh = moveHead;
    }

    /**
     * true starts a refresh (onRefresh(false)) as soon as the view is attached.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh(false);
                }
            });
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHintHeight(mHeader, 0);
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        setHintHeight(mFooter, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    /**
     * Returns true while a header or footer drag is going on.
     */
    private boolean handleTouch(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mDragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mDownY;
                if (mDragMode == DRAG_NONE && !mRefreshing && !mLoadingMore && mContent != null) {
                    if (dy > mTouchSlop && !mContent.canScrollVertically(-1)
                            && (mPullRefreshEnable || mMoveHeadWhenDisablePullRefresh)) {
                        mDragMode = DRAG_HEADER;
                    } else if (dy < -mTouchSlop && !mContent.canScrollVertically(1) && mPullLoadEnable) {
                        mDragMode = DRAG_FOOTER;
                    }
                }
                if (mDragMode == DRAG_HEADER) {
                    int height = (int) (dy / 2);
                    setHintHeight(mHeader, height);
                    mHeader.setText(!mPullRefreshEnable ? "" : height >= mHintHeight ? "松开刷新" : "下拉刷新");
                } else if (mDragMode == DRAG_FOOTER) {
                    int height = (int) (-dy / 2);
                    setHintHeight(mFooter, height);
                    mFooter.setText(height >= mHintHeight ? "松开加载更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragMode != DRAG_NONE) {
                    release(y - mDownY);
                }
                mDragMode = DRAG_NONE;
                break;
        }
        return mDragMode != DRAG_NONE;
    }

    private void release(float direction) {
        int mode = mDragMode;
        mDragMode = DRAG_NONE;
        if (mListener != null) {
            mListener.onRelease(direction);
        }
        if (mode == DRAG_HEADER) {
            if (mPullRefreshEnable && mHeader.getLayoutParams().height >= mHintHeight) {
                startRefresh(true);
            } else {
                setHintHeight(mHeader, 0);
            }
        } else {
            if (mPullLoadEnable && mFooter.getLayoutParams().height >= mHintHeight) {
                mLoadingMore = true;
                setHintHeight(mFooter, mHintHeight);
                mFooter.setText("正在加载...");
                if (mListener != null) {
                    mListener.onLoadMore(false);
                }
            } else {
                setHintHeight(mFooter, 0);
            }
        }
    }

    private void startRefresh(boolean isPullDown) {
        // State first: the listener may call stopRefresh() straight away.
        mRefreshing = true;
        setHintHeight(mHeader, mHintHeight);
        mHeader.setText("正在刷新...");
        if (mListener != null) {
            mListener.onRefresh(isPullDown);
        }
    }

    private void setHintHeight(View hint, int height) {
        LayoutParams params = (LayoutParams) hint.getLayoutParams();
        params.height = Math.max(0, height);
        hint.setLayoutParams(params);
    }

    /**
     * Listener with empty defaults; override what is needed.
     */
    public static class SimpleXRefreshListener {

        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }

        /**
         * Called when a drag of the header or footer ends; direction > 0 for a pull down.
         */
        public void onRelease(float direction) {
        }
    }
}
