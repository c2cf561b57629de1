/*
 * Builds a new AudioParam on each call for the sound-wave path, one for playback and one for
 * recording, so a caller can change its copy without affecting the other side.
 */
package com.altemex.unikar.karlibrary.util;

import android.media.AudioFormat;

import com.example.pcmcodedemo.AudioParam;
import com.example.pcmcodedemo.WordsHandle;

/**
 * PCM formats of the sound-wave network setup: 16 kHz, mono, 16-bit, coded with the tone code
 * of WordsHandle.
 */
public class AudioParamUtils {

    public static AudioParam getAudioParam() {
        AudioParam param = new AudioParam();
        param.mFrequency = 16000;
        param.mChannel = AudioFormat.CHANNEL_OUT_MONO;
        param.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
        param.type = WordsHandle.TYPE_TONE;
        return param;
    }

    /**
     * Same rate, sample size and code type as getAudioParam; only the channel mask differs, using
     * the input mask that recording takes instead of the output one.
     */
    public static AudioParam getRecordParam() {
        AudioParam param = new AudioParam();
        param.mFrequency = 16000;
        param.mChannel = AudioFormat.CHANNEL_IN_MONO;
        param.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
        param.type = WordsHandle.TYPE_TONE;
        return param;
    }
}
