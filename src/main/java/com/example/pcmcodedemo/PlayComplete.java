package com.example.pcmcodedemo;

/**
 * Told by MyAudioPlayer when the last block of its data was written, or a write failed.
 */
public interface PlayComplete {
    void onPlayComplete();
}
