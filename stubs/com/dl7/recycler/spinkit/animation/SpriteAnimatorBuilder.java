/*
 * Stand-in for SpinKit (moved into com.dl7.recycler): builds a sprite's endlessly repeating
 * keyframe animation.
 */
package com.dl7.recycler.spinkit.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dl7.recycler.spinkit.sprite.Sprite;

import java.util.ArrayList;
import java.util.List;

public class SpriteAnimatorBuilder {

    private static final Property<Sprite, Float> SCALE_Y = new Property<Sprite, Float>(Float.class, "scaleY") {
        @Override
        public Float get(Sprite sprite) {
            return sprite.getScaleY();
        }

        @Override
        public void set(Sprite sprite, Float value) {
            sprite.setScaleY(value);
        }
    };

    private final Sprite mSprite;
    private final List<PropertyValuesHolder> mHolders = new ArrayList<>();
    private long mDuration = 2000;
    private TimeInterpolator mInterpolator;

    public SpriteAnimatorBuilder(Sprite sprite) {
        mSprite = sprite;
    }

    /**
     * scaleY takes values[i] at fractions[i] of each cycle.
     */
    public SpriteAnimatorBuilder scaleY(float[] fractions, Float... values) {
        // Unlike SpinKit, which throws IllegalStateException when fractions and values differ in
        // length, this stub does not check: fewer values throw ArrayIndexOutOfBoundsException, and
        // extra values are ignored.
        Keyframe[] keyframes = new Keyframe[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            keyframes[i] = Keyframe.ofFloat(fractions[i], values[i]);
        }
        mHolders.add(PropertyValuesHolder.ofKeyframe(SCALE_Y, keyframes));
        return this;
    }

    public SpriteAnimatorBuilder duration(long duration) {
        mDuration = duration;
        return this;
    }

    /**
     * Eases in and out within each stretch between two successive fractions.
     */
    public SpriteAnimatorBuilder easeInOut(final float... fractions) {
        // SpinKit eases each stretch with a cubic-bezier ease-in-out, while this stub uses
        // AccelerateDecelerateInterpolator, so the curve within a stretch differs slightly.
        final TimeInterpolator ease = new AccelerateDecelerateInterpolator();
        mInterpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                for (int i = 0; i < fractions.length - 1; i++) {
                    float start = fractions[i];
                    float end = fractions[i + 1];
                    if (input >= start && input <= end && end > start) {
                        return start + ease.getInterpolation((input - start) / (end - start)) * (end - start);
                    }
                }
                return input;
            }
        };
        return this;
    }

    public ValueAnimator build() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mSprite,
                mHolders.toArray(new PropertyValuesHolder[mHolders.size()]));
        animator.setDuration(mDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if (mInterpolator != null) {
            animator.setInterpolator(mInterpolator);
        }
        return animator;
    }
}
