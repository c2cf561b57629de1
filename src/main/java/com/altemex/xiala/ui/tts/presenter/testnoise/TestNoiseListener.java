/*
 * Receives evaluation pass or fail and merge-status results; failures carry a user-facing message.
 */
package com.altemex.xiala.ui.tts.presenter.testnoise;

/**
 * 录音
 */

public interface TestNoiseListener {
    void onTestSuccess();
    void onTestFailed(String msg);

    void onMergeStatusOk();
    void onMergeStatusFailed(String msg);
}
