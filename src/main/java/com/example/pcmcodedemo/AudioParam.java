package com.example.pcmcodedemo;

/**
 * The PCM format of easeui's AudioParam (sample rate in Hz, AudioFormat channel mask, AudioFormat
 * encoding), plus the WordsHandle code type.
 */
public class AudioParam extends com.hyphenate.easeui.utils.audiotrack.AudioParam {
    public int type;

    public int getType() {
        return type;
    }

    public int getmFrequency() {
        return mFrequency;
    }
}
