package com.altemex.xiala.record.recording;

/**
 * One read of 16-bit little-endian PCM from the microphone.
 */
public class AudioChunk {

    private final byte[] bytes;
    private final int length;

    AudioChunk(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    /** The largest absolute sample value of the chunk. */
    public double maxAmplitude() {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8)));
            if (sample > max) {
                max = sample;
            }
        }
        return max;
    }
}
