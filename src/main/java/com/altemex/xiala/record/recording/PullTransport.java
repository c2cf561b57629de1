/*
 * Defines the capture loop. start blocks the recording thread: it builds an AudioRecord from the
 * config, then reads into one buffer again and again, writes each read to the stream and passes it
 * to an optional listener. stop, called from another thread, clears a volatile flag that the loop
 * checks between reads.
 */
package com.altemex.xiala.record.recording;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Moves audio from the microphone to an output stream.
 */
public interface PullTransport {

    /** Reads until stop() is called; runs on the caller's (background) thread. */
    void start(AudioRecordConfig config, OutputStream out) throws IOException;

    void stop();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    /** Pulls chunks with an AudioRecord and hands each to the listener as well. */
    class Default implements PullTransport {

        private final OnAudioChunkPulledListener listener;
        private volatile boolean pull;

        public Default(OnAudioChunkPulledListener listener) {
            this.listener = listener;
        }

        @Override
        public void start(AudioRecordConfig config, OutputStream out) throws IOException {
            // The buffer size and the size of each read are both the platform minimum for this
            // rate, channel layout and encoding.
            int size = AudioRecord.getMinBufferSize(config.frequency(), config.channelConfig(), config.audioEncoding());
            AudioRecord audioRecord = new AudioRecord(config.audioSource(), config.frequency(),
                    config.channelConfig(), config.audioEncoding(), size);
            byte[] buffer = new byte[size];
            pull = true;
            try {
                audioRecord.startRecording();
                while (pull) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // AudioRecord.read returns a negative error code on failure; such reads are
                    // skipped, as are empty ones.
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        if (listener != null) {
                            // The chunk wraps the shared buffer, which the next read overwrites,
                            // so the listener must use the data within this call.
                            listener.onAudioChunkPulled(new AudioChunk(buffer, read));
                        }
                    }
                }
            } finally {
                // stop is called only while the recorder is recording, but release always runs and
                // frees the recorder even when the loop throws.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }

        @Override
        public void stop() {
            pull = false;
        }
    }
}
