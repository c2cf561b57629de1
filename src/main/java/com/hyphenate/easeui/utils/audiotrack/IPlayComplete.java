package com.hyphenate.easeui.utils.audiotrack;

/**
 * Told when AudioPlayer has written the last block of its data, or when a write fails.
 */
public interface IPlayComplete {
    void onPlayComplete();
}
