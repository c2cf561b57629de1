package com.altemex.xiala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder for the player's round volume bar: MusicActivity keeps a field of this type but never
 * creates, finds or draws one.
 */
public class ArcSeekBar extends View {

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
