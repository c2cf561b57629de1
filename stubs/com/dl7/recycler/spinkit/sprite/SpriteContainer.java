/*
 * Stand-in for SpinKit (moved into com.dl7.recycler): a sprite made of child sprites, which it
 * draws and starts together. Subclasses place the children in onBoundsChange.
 */
package com.dl7.recycler.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class SpriteContainer extends Sprite {

    private final Sprite[] mSprites;

    public SpriteContainer() {
        mSprites = onCreateChild();
        for (Sprite sprite : mSprites) {
            sprite.setCallback(this);
        }
    }

    public abstract Sprite[] onCreateChild();

    public int getChildCount() {
        return mSprites.length;
    }

    public Sprite getChildAt(int index) {
        return mSprites[index];
    }

    /**
     * The largest square centred in rect.
     */
    public Rect clipSquare(Rect rect) {
        int radius = Math.min(rect.width(), rect.height()) / 2;
        int cx = rect.centerX();
        int cy = rect.centerY();
        return new Rect(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (Sprite sprite : mSprites) {
            sprite.draw(canvas);
        }
    }

    @Override
    protected void drawSelf(Canvas canvas) {
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    @Override
    public void start() {
        super.start();
        for (Sprite sprite : mSprites) {
            sprite.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        for (Sprite sprite : mSprites) {
            sprite.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (Sprite sprite : mSprites) {
            if (sprite.isRunning()) {
                return true;
            }
        }
        return super.isRunning();
    }
}
