package com.example.pcmcodedemo;

import android.content.Context;

import java.io.ByteArrayOutputStream;

/**
 * Sound-wave modem for the network setup: text is sent as a sequence of tones that the device
 * hears through its microphone, and the decoder turns recorded tones back into text.
 * <p>
 * Code TYPE_TONE: the UTF-8 bytes of the text, high nibble first, one tone per nibble, framed by
 * a start and an end tone. Tone k (0..18) has the frequency 1000 + 200·k Hz: 0..15 are the nibble
 * values, 16 repeats the previous nibble (so that two neighbouring tones always differ), 17 is
 * start and 18 is end. Each tone lasts three blocks of 20 ms (60 ms); the PCM is 16-bit
 * little-endian mono at the caller's sample rate. "ab" (0x61 0x62) becomes the tones
 * start 6 1 6 2 end; "aa" (0x61 0x61) becomes start 6 1 6 16 end.
 * <p>
 * The decoder takes the recording in 20 ms blocks, finds the strongest of the 19 tones in each
 * block (Goertzel) and counts a tone once it has filled two blocks in a row.
 */
public class WordsHandle {
    public static final int TYPE_TONE = 1;

    private static final int TONE_REPEAT = 16;
    private static final int TONE_START = 17;
    private static final int TONE_END = 18;
    private static final int TONE_COUNT = 19;
    private static final int BASE_FREQUENCY = 1000;
    private static final int FREQUENCY_STEP = 200;
    private static final int BLOCKS_PER_SECOND = 50;
    private static final int BLOCKS_PER_TONE = 3;
    private static final double AMPLITUDE = 0.6 * Short.MAX_VALUE;
    /**
     * Share of the block energy the strongest tone needs, so that silence, noise and blocks that
     * straddle two tones count as no tone.
     */
    private static final double MIN_TONE_SHARE = 0.5;

    private byte[] mPcmData;

    private int mType;
    private int mSampleRate;
    private int mBlockSamples;
    private boolean mStarted;
    private int mRunTone;
    private int mRunLength;
    private int mLastNibble;
    private int mHighNibble;
    private ByteArrayOutputStream mBytes = new ByteArrayOutputStream();
    private String mResult;

    public WordsHandle(Context context) {
    }

    /**
     * Encodes text into PCM for getPCMData(). Returns 0 on success and -1 for an unknown type,
     * an empty text or a sample rate too low for the highest tone.
     */
    public int encodeWords(String text, int type, int sampleRate) {
        if (type != TYPE_TONE || text == null || text.isEmpty() || sampleRate <= 2 * frequency(TONE_COUNT - 1)) {
            return -1;
        }
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (Exception e) {
            return -1;
        }
        int[] tones = new int[bytes.length * 2 + 2];
        int count = 0;
        tones[count++] = TONE_START;
        int lastNibble = -1;
        for (byte b : bytes) {
            for (int nibble : new int[]{(b >> 4) & 0x0F, b & 0x0F}) {
                boolean repeat = nibble == lastNibble && tones[count - 1] != TONE_REPEAT;
                tones[count++] = repeat ? TONE_REPEAT : nibble;
                lastNibble = nibble;
            }
        }
        tones[count++] = TONE_END;

        int toneSamples = sampleRate / BLOCKS_PER_SECOND * BLOCKS_PER_TONE;
        byte[] pcm = new byte[count * toneSamples * 2];
        double phase = 0;
        int pos = 0;
        for (int tone : tones) {
            double step = 2 * Math.PI * frequency(tone) / sampleRate;
            for (int i = 0; i < toneSamples; i++) {
                short v = (short) (AMPLITUDE * Math.sin(phase));
                pcm[pos++] = (byte) v;
                pcm[pos++] = (byte) (v >> 8);
                phase += step;
            }
        }
        mPcmData = pcm;
        return 0;
    }

    public byte[] getPCMData() {
        return mPcmData;
    }

    /**
     * Starts decoding; returns the size in bytes of the blocks JNIdecoderWrite takes (640 at
     * 16 kHz).
     */
    public int JNIdecoderPrepare(int type, int sampleRate) {
        mType = type;
        mSampleRate = sampleRate;
        mBlockSamples = sampleRate / BLOCKS_PER_SECOND;
        JNIdecoderReset();
        return mBlockSamples * 2;
    }

    /**
     * Feeds one block. Returns MyRecorder.RET_DEC_NORMAL while decoding, RET_DEC_END when the end
     * tone completed a text (read it with JNIgetDecordResult), RET_DEC_ERROR for a broken frame and
     * RET_DEC_NOTREADY before JNIdecoderPrepare or for an unknown type.
     */
    public int JNIdecoderWrite(byte[] block) {
        if (mBlockSamples == 0 || mType != TYPE_TONE) {
            return MyRecorder.RET_DEC_NOTREADY;
        }
        int tone = detectTone(block);
        if (tone < 0) {
            return MyRecorder.RET_DEC_NORMAL;
        }
        if (tone == mRunTone) {
            mRunLength++;
        } else {
            mRunTone = tone;
            mRunLength = 1;
        }
        if (mRunLength != 2) {
            return MyRecorder.RET_DEC_NORMAL;
        }
        return onTone(tone);
    }

    public void JNIdecoderReset() {
        mRunTone = -1;
        mRunLength = 0;
        resetText();
        mStarted = false;
    }

    public String JNIgetDecordResult() {
        return mResult;
    }

    public void JNIdecorderDestoy() {
        JNIdecoderReset();
        mBlockSamples = 0;
    }

    private int onTone(int tone) {
        if (tone == TONE_START) {
            resetText();
            mStarted = true;
            return MyRecorder.RET_DEC_NORMAL;
        }
        if (!mStarted) {
            return MyRecorder.RET_DEC_NORMAL;
        }
        if (tone == TONE_END) {
            mStarted = false;
            if (mHighNibble >= 0) {
                return MyRecorder.RET_DEC_ERROR;
            }
            try {
                mResult = mBytes.toString("UTF-8");
            } catch (Exception e) {
                return MyRecorder.RET_DEC_ERROR;
            }
            return MyRecorder.RET_DEC_END;
        }
        int nibble = tone == TONE_REPEAT ? mLastNibble : tone;
        if (nibble < 0) {
            return MyRecorder.RET_DEC_ERROR;
        }
        mLastNibble = nibble;
        if (mHighNibble < 0) {
            mHighNibble = nibble;
        } else {
            mBytes.write((mHighNibble << 4) | nibble);
            mHighNibble = -1;
        }
        return MyRecorder.RET_DEC_NORMAL;
    }

    private void resetText() {
        mLastNibble = -1;
        mHighNibble = -1;
        mBytes.reset();
    }

    /**
     * The tone that carries at least MIN_TONE_SHARE of the block's energy, or -1.
     */
    private int detectTone(byte[] block) {
        int n = block.length / 2;
        double[] x = new double[n];
        double energy = 0;
        for (int i = 0; i < n; i++) {
            x[i] = (short) ((block[2 * i] & 0xFF) | (block[2 * i + 1] << 8));
            energy += x[i] * x[i];
        }
        if (energy == 0) {
            return -1;
        }
        int best = -1;
        double bestPower = 0;
        for (int k = 0; k < TONE_COUNT; k++) {
            double coeff = 2 * Math.cos(2 * Math.PI * frequency(k) / mSampleRate);
            double s1 = 0;
            double s2 = 0;
            for (int i = 0; i < n; i++) {
                double s = x[i] + coeff * s1 - s2;
                s2 = s1;
                s1 = s;
            }
            double power = s1 * s1 + s2 * s2 - coeff * s1 * s2;
            if (power > bestPower) {
                bestPower = power;
                best = k;
            }
        }
        return bestPower / (energy * n / 2) >= MIN_TONE_SHARE ? best : -1;
    }

    private static int frequency(int tone) {
        return BASE_FREQUENCY + FREQUENCY_STEP * tone;
    }
}
