/*
 * Draws a row of thin rounded bars whose heights pulse as a travelling wave, as a drawable for the
 * Indicator base. setCount decides how many slots from the left are filled, up to 42. The one
 * repeating animator writes phase and calls invalidateSelf, so draw repaints every bar at its new
 * height.
 */
package com.altemex.xiala.view.waveview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.altemex.xiala.view.loadview.Indicator;

import java.util.ArrayList;

/**
 * The recording wave: up to MAX_COUNT thin bars from the left, one more for each tick of the
 * recording (setCount), each bar rising and falling out of step with its neighbours.
 */
public class LineScaleIndicator extends Indicator {
    private static final int MAX_COUNT = 42;
    private final RectF rect = new RectF();
    private int count;
    private float phase;

    public void setCount(int count) {
        // A negative count is stored as is and draws nothing, because the loop in draw then never
        // runs.
        this.count = Math.min(count, MAX_COUNT);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into 42 slots whatever count is, so bars keep their places as count
        // grows; each bar fills the middle half of its slot.
        float slot = getWidth() / (float) MAX_COUNT;
        float barWidth = slot / 2;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The scale runs from 0.3 to 1.0, and bar i lags by i/7 of a period of |sin|; at phase
            // 0, bars 0 and 7 are both at their lowest, 0.3.
            float scale = 0.3f + 0.7f * (float) Math.abs(Math.sin(Math.PI * (phase + i / 7f)));
            float half = getHeight() * scale / 2;
            float left = getBounds().left + i * slot + (slot - barWidth) / 2;
            rect.set(left, getBounds().top + centerY - half, left + barWidth, getBounds().top + centerY + half);
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, paint);
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        // One sweep of phase from 0 to 1 per second moves the wave by exactly one period of
        // |sin(πx)|.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        animators.add(animator);
        return animators;
    }
}
