/*
 * Plays an in-memory PCM buffer through a streaming AudioTrack, writing it in chunks from a
 * background thread. Callers set the format and data, call prepare to build the track, then play;
 * release stops the thread and frees the track. The caller's thread and the play thread share
 * mPlayState, mPlayOffset and the track, and mThreadExitFlag is the only stop signal the loop
 * checks. The play thread reaches onPlayEnd at the end of the data or on a failed write; a stop
 * request leaves the loop without it.
 */
package com.example.pcmcodedemo;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Streams a PCM buffer through an AudioTrack on its own thread. State changes go to the handler
 * as STATE_MSG_ID with the state boxed in obj: 0 idle, 1 ready/stopped, 2 playing. The same
 * player as easeui's AudioPlayer (same AudioParam, states and completion callback), except that
 * AudioPlayer always decodes a file with UniCodec on its play thread, while this one plays the PCM
 * it is given.
 */
public class MyAudioPlayer {
    private static final String TAG = "MyAudioPlayer";

    public static final int STATE_MSG_ID = 0x10;

    private Handler mHandler;
    private PlayComplete mPlayComplete;
    private AudioParam mAudioParam;
    private byte[] mData;

    private AudioTrack mAudioTrack;
    private boolean mBReady;
    private int mPlayState;
    private int mPrimePlaySize;
    /**
     * The next byte of mData to write; play resets it to 0 and only the play thread advances it.
     */
    private int mPlayOffset;

    /**
     * Volatile, so the play thread's loop sees a stop request set by stopThread on another thread.
     */
    private volatile boolean mThreadExitFlag;
    private PlayAudioThread mPlayAudioThread;

    public MyAudioPlayer(Handler handler) {
        mHandler = handler;
    }

    public void setAudioParam(AudioParam audioParam) {
        mAudioParam = audioParam;
    }

    public void setPlayCompleteListener(PlayComplete playComplete) {
        mPlayComplete = playComplete;
    }

    public void setDataSource(byte[] data) {
        mData = data;
    }

    /**
     * Builds the AudioTrack; repeat calls while ready do nothing.
     */
    public boolean prepare() {
        if (mAudioParam == null) {
            // Without a format no track can be built; mBReady stays false, so play refuses too.
            return false;
        }
        if (mBReady) {
            return true;
        }
        try {
            int bufSize = AudioTrack.getMinBufferSize(mAudioParam.mFrequency, mAudioParam.mChannel, mAudioParam.mSampBit);
            // Each write hands over up to twice the minimum buffer: with a 4,096-byte minimum the
            // chunks are 8,192 bytes.
            mPrimePlaySize = bufSize * 2;
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioParam.mFrequency,
                    mAudioParam.mChannel, mAudioParam.mSampBit, bufSize, AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Set only after the track was built, so a failed prepare can be retried.
        mBReady = true;
        setPlayState(1);
        return true;
    }

    public boolean release() {
        // stop waits for the play thread to leave its loop before the track is released.
        stop();
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        mBReady = false;
        setPlayState(0);
        return true;
    }

    /**
     * From ready/stopped playback starts at the beginning; while playing it does nothing.
     */
    public boolean play() {
        if (!mBReady) {
            return false;
        }
        // Only state 1 starts playback: while playing (2) the call returns true without
        // restarting.
        if (mPlayState == 1) {
            mPlayOffset = 0;
            setPlayState(2);
            // startThread does nothing while a thread is still recorded in mPlayAudioThread.
            startThread();
        }
        return true;
    }

    private void stop() {
        if (!mBReady) {
            return;
        }
        setPlayState(1);
        stopThread();
    }

    /**
     * Synchronized because both the caller's thread and the play thread (through onPlayEnd) change
     * the state.
     */
    private synchronized void setPlayState(int state) {
        mPlayState = state;
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(STATE_MSG_ID);
            // The int is boxed into an Integer for obj.
            msg.obj = mPlayState;
            msg.sendToTarget();
        }
    }

    private void startThread() {
        if (mPlayAudioThread == null) {
            mThreadExitFlag = false;
            mPlayAudioThread = new PlayAudioThread();
            mPlayAudioThread.start();
        }
    }

    private void stopThread() {
        if (mPlayAudioThread != null) {
            // The field is cleared before the join so a later play can start a new thread; the
            // local keeps the one to wait for.
            PlayAudioThread thread = mPlayAudioThread;
            mThreadExitFlag = true;
            mPlayAudioThread = null;
            try {
                // Blocks the caller until the current write returns and the loop sees the flag; an
                // interrupt ends the wait early and restores the interrupt status.
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void onPlayEnd() {
        // Runs on the play thread; clearing the field lets the next play start a new thread.
        mPlayAudioThread = null;
        setPlayState(1);
        if (mPlayComplete != null) {
            mPlayComplete.onPlayComplete();
        }
    }

    class PlayAudioThread extends Thread {
        @Override
        public void run() {
            AudioTrack track = mAudioTrack;
            if (track == null) {
                return;
            }
            track.play();
            while (!mThreadExitFlag) {
                try {
                    // The last chunk is cut to what remains: 10,000 bytes in 8,192-byte chunks
                    // writes 8,192, then 1,808. A missing data source throws here and is handled
                    // like a failed write.
                    int size = Math.min(mPrimePlaySize, mData.length - mPlayOffset);
                    track.write(mData, mPlayOffset, size);
                    mPlayOffset += size;
                } catch (Exception e) {
                    e.printStackTrace();
                    onPlayEnd();
                    break;
                }
                if (mPlayOffset >= mData.length) {
                    // A release during the last write ends the thread without reporting.
                    if (!mThreadExitFlag) {
                        try {
                            track.stop();
                        } catch (Exception e) {
                        }
                        onPlayEnd();
                        return;
                    }
                    break;
                }
            }
            try {
                // Reached only when a stop was requested, so no completion is reported.
                track.stop();
            } catch (Exception e) {
            }
            Log.d(TAG, "PlayAudioThread complete, offset " + mPlayOffset);
        }
    }
}
