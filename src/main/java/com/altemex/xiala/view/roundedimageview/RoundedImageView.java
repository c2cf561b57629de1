/*
 * Gives the rounded-corner image widget a second class name: each of the three standard view
 * constructors passes its arguments on to RoundCornerImageView unchanged and adds no state or
 * behaviour.
 */
package com.altemex.xiala.view.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.altemex.xiala.view.RoundCornerImageView;

/**
 * The album cover view: an ImageView with rounded corners, as RoundCornerImageView.
 */
public class RoundedImageView extends RoundCornerImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
