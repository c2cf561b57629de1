package com.altemex.xiala.util;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer the network-setup steps share for their guide sounds, so a step's sound
 * stops when the next step loads its own.
 */
public class MediaPlayerUtils extends MediaPlayer {
    private static MediaPlayerUtils instance;

    public static synchronized MediaPlayerUtils getInstance() {
        if (instance == null) {
            instance = new MediaPlayerUtils();
        }
        return instance;
    }
}
