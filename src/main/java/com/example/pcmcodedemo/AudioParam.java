package com.example.pcmcodedemo;

/**
 * PCM format as AudioTrack/AudioRecord take it (sample rate in Hz, AudioFormat channel mask,
 * AudioFormat encoding), plus the WordsHandle code type.
 */
public class AudioParam {
    public int mFrequency;
    public int mChannel;
    public int mSampBit;
    public int type;

    public int getType() {
        return type;
    }

    public int getmFrequency() {
        return mFrequency;
    }
}
