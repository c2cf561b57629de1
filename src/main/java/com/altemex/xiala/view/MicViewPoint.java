/*
 * Draws a filled circle whose size follows a volume level and animates between successive levels.
 * updateVolume scales the level by maxRadius and starts a short linear animator from the previous
 * target to the new one. Each animation frame writes the animated value back into endRadius and
 * invalidates, and onDraw draws a circle of half that value centred at (center, center). Because
 * frames overwrite endRadius, an update that arrives mid-animation starts from the radius being
 * drawn at that moment.
 */
package com.altemex.xiala.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.altemex.xiala.util.MobileUtils;

public class MicViewPoint extends View {

    private static final int POINT_SIZE = 80;//麦克风开启外部的一点的大小,单位是dp

    private Paint paint;
    private float center = 0;
    private int maxRadius;
    private float startRadius = 0;
    /**
     * Holds both the target set by updateVolume and the value onDraw uses, since animation frames
     * overwrite it.
     */
    private float endRadius = 0;

    private ValueAnimator valueAnimator;

    public MicViewPoint(Context context) {
        super(context);
        initData();
    }

    public MicViewPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public MicViewPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        // POINT_SIZE / 2 is integer division, so center is MobileUtils.dip2px of 40 and maxRadius
        // of 80.
        center = MobileUtils.dip2px(getContext(), POINT_SIZE / 2);
        maxRadius = MobileUtils.dip2px(getContext(), POINT_SIZE);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 更新圆的半径
     */
    public void updateVolume(float volume) {
        startRadius = endRadius;
        // Example: with maxRadius 240 px, a volume of 0.5 gives a target of 120, which onDraw
        // draws as a 60 px radius.
        endRadius = volume * maxRadius;
        // Equal old and new targets skip the animator, so repeated identical volumes cause no
        // redraw.
        if (startRadius == endRadius) {
            return;
        }
        startValueAnimator();
    }

    private void startValueAnimator() {
        // Cancelling first keeps two animators from writing endRadius at once.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        valueAnimator = ValueAnimator.ofFloat(startRadius, endRadius);
        valueAnimator.setDuration(20);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                endRadius = animatedValue;
                MicViewPoint.this.invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawCircle(center, center, endRadius / 2, paint);
    }
}
