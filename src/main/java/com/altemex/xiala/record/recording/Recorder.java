package com.altemex.xiala.record.recording;

import java.io.IOException;

/**
 * Records the microphone into a file.
 */
public interface Recorder {

    void startRecording();

    /** Stops and finishes the file; the file is complete when this returns. */
    void stopRecording() throws IOException;
}
