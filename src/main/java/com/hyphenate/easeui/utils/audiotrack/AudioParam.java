package com.hyphenate.easeui.utils.audiotrack;

/**
 * Format of the PCM that AudioPlayer streams: sample rate in Hz, AudioFormat channel mask and
 * AudioFormat encoding, as AudioTrack takes them.
 */
public class AudioParam {
    public int mFrequency;
    public int mChannel;
    public int mSampBit;
}
