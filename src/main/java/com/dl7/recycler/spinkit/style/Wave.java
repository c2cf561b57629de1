/*
 * Draws a row of five bars that stretch vertically in turn, like a loading wave. Each bar is a
 * WaveItem whose animation scales its height from 0.4 up to 1 and back. The bars' start delays
 * step by 100 ms, so the peak moves from left to right. onBoundsChange divides the square clip of
 * the bounds into equal slots and places one bar in each slot.
 */
package com.dl7.recycler.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;

import com.dl7.recycler.spinkit.animation.SpriteAnimatorBuilder;
import com.dl7.recycler.spinkit.sprite.RectSprite;
import com.dl7.recycler.spinkit.sprite.Sprite;
import com.dl7.recycler.spinkit.sprite.SpriteContainer;

public class Wave extends SpriteContainer {

    @Override
    public Sprite[] onCreateChild() {
        Sprite[] children = new Sprite[5];
        for (int i = 0; i < children.length; i++) {
            children[i] = new WaveItem();
            if (Build.VERSION.SDK_INT >= 24) {
                // Bar i starts 100 ms after bar i-1, so bar 4 trails bar 0 by 400 ms. The base
                // offset depends on the SDK level.
                children[i].setAnimationDelay(600 + i * 100);
            } else {
                children[i].setAnimationDelay(-1200 + i * 100);
            }
        }
        return children;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Rect clipBounds = clipSquare(bounds);
        int size = clipBounds.width() / getChildCount();
        // The bar width is fixed at three fifths of one fifth of the width, using integer
        // division. For width 100: size is 20, itemSize is 100/5*3/5 = 12, and bar i has its left
        // edge at 20*i + 4.
        int itemSize = clipBounds.width() / 5 * 3 / 5;
        for (int i = 0; i < getChildCount(); i++) {
            Sprite child = getChildAt(i);
            int left = clipBounds.left + size * i + size / 5;
            int right = left + itemSize;
            child.setDrawBounds(left, clipBounds.top, right, clipBounds.bottom);
        }
    }

    private class WaveItem extends RectSprite {

        WaveItem() {
            setScaleY(0.4f);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Keyframes over 1200 ms: the bar grows to full height by 240 ms, is back to 0.4 by
            // 480 ms, and rests for the remaining 720 ms.
            float fractions[] = new float[]{0f, 0.2f, 0.4f, 1f};
            return new SpriteAnimatorBuilder(this).
                    scaleY(fractions, 0.4f, 1f, 0.4f, 0.4f).
                    duration(1200).
                    easeInOut(fractions).
                    build();
        }
    }
}
