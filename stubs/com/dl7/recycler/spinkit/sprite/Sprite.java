/*
 * Stand-in for SpinKit (moved into com.dl7.recycler): a drawable shape with its own animation. It
 * is drawn in its draw bounds, stretched vertically by scaleY about their centre.
 */
package com.dl7.recycler.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class Sprite extends Drawable implements ValueAnimator.AnimatorUpdateListener, Animatable,
        Drawable.Callback {

    private float mScaleY = 1;
    private int mAnimationDelay;
    private ValueAnimator mAnimator;
    protected Rect mDrawBounds = new Rect();

    /**
     * The animation, or null for none. Made on each start().
     */
    public abstract ValueAnimator onCreateAnimation();

    protected abstract void drawSelf(Canvas canvas);

    /**
     * Milliseconds between start() and the animation running.
     */
    public void setAnimationDelay(int animationDelay) {
        mAnimationDelay = animationDelay;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        mDrawBounds = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        canvas.scale(1, mScaleY, mDrawBounds.exactCenterX(), mDrawBounds.exactCenterY());
        drawSelf(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        mAnimator = onCreateAnimation();
        if (mAnimator == null) {
            return;
        }
        mAnimator.addUpdateListener(this);
        mAnimator.setStartDelay(mAnimationDelay);
        mAnimator.start();
        invalidateSelf();
    }

    /**
     * Unlike SpinKit's Sprite, whose stop also resets the animated properties, this stub leaves
     * scaleY at whatever value end() last set.
     */
    @Override
    public void stop() {
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.end();
            mAnimator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isStarted();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }

    /**
     * A child sprite changed: redraw this one too.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

    /**
     * Alpha is dropped in this stub, so the sprite always draws at its paint's own alpha;
     * SpinKit's Sprite keeps the value for drawing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
