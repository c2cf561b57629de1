/*
 * Stand-in for SpinKit (moved into com.dl7.recycler): a filled grey rectangle over its draw bounds.
 */
package com.dl7.recycler.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

public class RectSprite extends Sprite {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectSprite() {
        mPaint.setColor(0xFF999999);
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        canvas.drawRect(mDrawBounds, mPaint);
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }
}
