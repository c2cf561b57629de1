package com.altemex.xiala;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while the app waits on its servers. */
public final class Flow {

    private Flow() {
    }

    /** Lets the main looper and the network threads run until the condition holds (about 20 s at most, for slower machines). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The text of the latest toast, plain or with the app's toast_tips view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.text_result) != null) {
            return ((TextView) view.findViewById(R.id.text_result)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
