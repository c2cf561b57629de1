package com.altemex.xiala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get SMS code" button: startCountdown() disables it and counts 60 seconds down on its text,
 * then puts its text back. setEnabled calls made meanwhile take effect when the count ends.
 */
public class TimeButton extends Button {
    private static final int COUNTDOWN_SECONDS = 60;
    private CharSequence normalText;
    private int secondsLeft;
    private boolean counting;
    private boolean wantEnabled = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                setText(secondsLeft + "s");
                secondsLeft--;
                postDelayed(this, 1000);
            } else {
                counting = false;
                setText(normalText);
                TimeButton.super.setEnabled(wantEnabled);
            }
        }
    };

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountdown() {
        if (counting) {
            return;
        }
        counting = true;
        wantEnabled = isEnabled();
        normalText = getText();
        secondsLeft = COUNTDOWN_SECONDS;
        super.setEnabled(false);
        tick.run();
    }

    @Override
    public void setEnabled(boolean enabled) {
        wantEnabled = enabled;
        if (!counting) {
            super.setEnabled(enabled);
        }
    }

    /** Stops the count; call from the activity's onDestroy. */
    public void onDestroy() {
        removeCallbacks(tick);
    }
}
