/*
 * Hosts an Indicator drawable inside its padding and keeps its animation in step with the view.
 * The animation starts when the view is attached and shown, and stops on detach or when the view
 * is hidden. The view registers itself as the drawable's callback, so the indicator's own
 * invalidations redraw it.
 */
package com.altemex.xiala.view.loadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an Indicator filling the view. The indicator runs while the view is attached and visible.
 */
public class AVLoadingIndicatorView extends View {
    private Indicator indicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator indicator) {
        // The old indicator is stopped and unhooked so it no longer runs or redraws this view.
        if (this.indicator != null) {
            this.indicator.stop();
            this.indicator.setCallback(null);
        }
        this.indicator = indicator;
        indicator.setCallback(this);
        // Before the first layout, width and height are 0; onSizeChanged later sets the real
        // bounds.
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        if (isAttachedToWindow() && getVisibility() == VISIBLE) {
            indicator.start();
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        // An indicator must already be set.
        indicator.setColor(color);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets invalidateSelf calls from the indicator redraw this view.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicator != null && getVisibility() == VISIBLE) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the indicator before detaching so its animators do not keep running for a view
        // that is gone.
        if (indicator != null) {
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (indicator != null) {
            // isShown also checks every ancestor, so hiding a parent stops the animation too.
            if (isShown()) {
                indicator.start();
            } else {
                indicator.stop();
            }
        }
    }
}
