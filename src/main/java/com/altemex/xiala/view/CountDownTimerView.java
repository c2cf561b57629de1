/*
 * Counts down from the length given to setTime, updating its text once a second and passing each
 * tick and the end to a TimerListener. startCountDown builds a fresh CountDownTimer each time, so
 * the same length can run again.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the seconds left of a countdown ("15s") and tells a listener each tick and the end.
 */
public class CountDownTimerView extends TextView {
    private long time;
    private CountDownTimer timer;
    private TimerListener listener;

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The length of the next countdown, in milliseconds. */
    public void setTime(long millis) {
        time = millis;
        show(millis);
    }

    public void setOnTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // A running count is cancelled first so that two timers never update the text at once.
        stopCountDown();
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                show(0);
                // Cleared so that a later stopCountDown has nothing to cancel.
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    /** Cancels the countdown without calling onFinish. */
    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millis) {
        // Rounds up to whole seconds so the text reaches 0s only at the end: 14001 ms shows 15s, 1
        // ms shows 1s and 0 shows 0s.
        setText((millis + 999) / 1000 + "s");
    }

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
