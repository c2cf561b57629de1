/*
 * Builds a Recorder that writes WAV. startRecording opens the file on a new thread, reserves 44
 * zero bytes and lets the PullTransport stream PCM after them until it is stopped. stopRecording
 * stops the transport, waits for that thread, rethrows any IOException it hit, and only then
 * overwrites the reserved bytes with a header sized from the final file length. The thread and
 * failure fields carry state from one call to the other, so stopRecording has to follow
 * startRecording.
 */
package com.altemex.xiala.record.recording;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Makes recorders.
 */
public final class MsRecorder {

    private MsRecorder() {
    }

    /** A recorder that writes a WAV file (44-byte header, then PCM). */
    public static Recorder wav(File file, AudioRecordConfig config, PullTransport transport) {
        return new Wav(file, config, transport);
    }

    private static class Wav implements Recorder {

        private final File file;
        private final AudioRecordConfig config;
        private final PullTransport transport;
        private Thread thread;
        /**
         * Set on the recording thread and read by stopRecording after the join; volatile so the
         * caller's thread sees the write.
         */
        private volatile IOException failure;

        Wav(File file, AudioRecordConfig config, PullTransport transport) {
            this.file = file;
            this.config = config;
            this.transport = transport;
        }

        @Override
        public void startRecording() {
            // Cleared so that an error from an earlier recording is not rethrown for this one.
            failure = null;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream out = new FileOutputStream(file);
                        try {
                            // Placeholder for the header, which can only be filled in once the
                            // data length is known.
                            out.write(new byte[44]);
                            transport.start(config, out);
                        } finally {
                            out.close();
                        }
                    } catch (IOException e) {
                        failure = e;
                        Log.e("MsRecorder", "recording failed", e);
                    }
                }
            });
            thread.start();
        }

        @Override
        public void stopRecording() throws IOException {
            transport.stop();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (failure != null) {
                // On failure the header is left unwritten.
                throw failure;
            }
            writeHeader();
        }

        private void writeHeader() throws IOException {
            RandomAccessFile wav = new RandomAccessFile(file, "rw");
            try {
                // Everything after the 44 reserved bytes is sample data: a 32044-byte file holds
                // 32000 data bytes, which gives a RIFF size of 32036.
                long dataSize = wav.length() - 44;
                // With the default config this is 16000 × 1 × 16 / 8 = 32000 bytes per second, and
                // the block align below is 1 × 16 / 8 = 2 bytes.
                int byteRate = config.frequency() * config.channels() * config.bitsPerSample() / 8;
                wav.seek(0);
                wav.writeBytes("RIFF");
                // RandomAccessFile writes big-endian, so each number is byte-reversed into the
                // little-endian order WAV uses.
                wav.writeInt(Integer.reverseBytes((int) (dataSize + 36)));
                wav.writeBytes("WAVEfmt ");
                wav.writeInt(Integer.reverseBytes(16));
                wav.writeShort(Short.reverseBytes((short) 1));
                wav.writeShort(Short.reverseBytes((short) config.channels()));
                wav.writeInt(Integer.reverseBytes(config.frequency()));
                wav.writeInt(Integer.reverseBytes(byteRate));
                wav.writeShort(Short.reverseBytes((short) (config.channels() * config.bitsPerSample() / 8)));
                wav.writeShort(Short.reverseBytes((short) config.bitsPerSample()));
                wav.writeBytes("data");
                wav.writeInt(Integer.reverseBytes((int) dataSize));
            } finally {
                wav.close();
            }
        }
    }
}
