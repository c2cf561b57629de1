package com.altemex.xiala.util;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads network images into Fresco views.
 */
public class SimpleDraweeViewUtil {

    /** A null url clears the image. */
    public static void setNetWorkImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }
}
