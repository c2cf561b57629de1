/*
 * Describes the microphone settings that PullTransport.Default hands to AudioRecord and that
 * MsRecorder writes into the WAV header. channelConfig and audioEncoding are Android constants,
 * while channels and bitsPerSample are the plain numbers the header needs, so an implementation
 * must keep each pair in agreement.
 */
package com.altemex.xiala.record.recording;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * How the microphone is read.
 */
public interface AudioRecordConfig {

    int audioSource();

    int frequency();

    int channelConfig();

    int channels();

    int audioEncoding();

    int bitsPerSample();

    /** Microphone, 16 kHz, mono, 16-bit PCM: what the SNR check and the voice server expect. */
    class Default implements AudioRecordConfig {

        @Override
        public int audioSource() {
            return MediaRecorder.AudioSource.MIC;
        }

        @Override
        public int frequency() {
            return 16000;
        }

        @Override
        public int channelConfig() {
            return AudioFormat.CHANNEL_IN_MONO;
        }

        @Override
        public int channels() {
            return 1;
        }

        @Override
        public int audioEncoding() {
            return AudioFormat.ENCODING_PCM_16BIT;
        }

        @Override
        public int bitsPerSample() {
            return 16;
        }
    }
}
