/*
 * Maps a SeekBar's integer positions 0..n to the values min + position * step. setMaxMin sets the
 * range and the number of positions, and setCurrentProgress converts a value to a position. The
 * wrapped listener converts positions back to values before passing them on.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar over the values min..max in steps of step; its listener gets values, not positions.
 */
public class SeekBarStep extends SeekBar {
    private int min = 0;
    private int step = 1;
    /**
     * These defaults match SeekBar's own 0..100, so positions equal values until setMaxMin is
     * called.
     */
    private int maxValue = 100;

    public SeekBarStep(Context context) {
        super(context);
    }

    public SeekBarStep(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarStep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** @throws SeekBarStepException when max is not above min or step does not divide max - min */
    public void setMaxMin(int max, int min, int step) throws SeekBarStepException {
        if (max <= min) {
            throw new SeekBarStepException("max " + max + " must be greater than min " + min);
        }
        // Both checks run before any field changes, so a rejected call leaves the old range in
        // place.
        if (step <= 0 || (max - min) % step != 0) {
            throw new SeekBarStepException("step " + step + " must divide " + (max - min));
        }
        this.maxValue = max;
        this.min = min;
        this.step = step;
        // For example, min 10, max 50 and step 5 give (50 - 10) / 5 = 8 positions after 0.
        setMax((max - min) / step);
    }

    /** @throws SeekBarStepException when value is outside min..max */
    public void setCurrentProgress(int value) throws SeekBarStepException {
        if (value < min || value > maxValue) {
            throw new SeekBarStepException("value " + value + " is outside " + min + ".." + maxValue);
        }
        // Integer division rounds down a value that falls between steps: with min 10 and step 5,
        // 27 gives position 3, which is shown as 25.
        setProgress((value - min) / step);
    }

    public void setOnSeekBarStepChangeListener(final OnSeekBarStepChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser flag is dropped, so the listener cannot tell touches apart from
                // setCurrentProgress calls.
                listener.onProgressChanged(valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(valueOf(seekBar.getProgress()));
            }
        });
    }

    private float valueOf(int progress) {
        return min + progress * step;
    }

    public interface OnSeekBarStepChangeListener {
        void onProgressChanged(float progress);

        void onStartTrackingTouch(float progress);

        void onStopTrackingTouch(float progress);
    }
}
