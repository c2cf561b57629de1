/*
 * Declares the two requests a test-noise presenter offers: evaluating a recorded file and querying
 * merge status.
 */
package com.altemex.xiala.ui.tts.presenter.testnoise;

/**
 * 录音
 */

public interface TTSTestNoisePresenter {
    void oralEvaluate(String file, String modeCode, long season, String defaultText);
    void queryMergeTtsTaskStatus(String mCadeList);
}
