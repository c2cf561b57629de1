package com.example.pcmcodedemo;

import com.hyphenate.easeui.utils.audiotrack.IPlayComplete;

/**
 * easeui's IPlayComplete under the name MyAudioPlayer's callers use: told when the last block of
 * the data was written, or a write failed.
 */
public interface PlayComplete extends IPlayComplete {
}
