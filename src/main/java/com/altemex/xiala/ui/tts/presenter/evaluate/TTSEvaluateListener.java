/*
 * Results of submitting a rating: success, or failure with a message.
 */
package com.altemex.xiala.ui.tts.presenter.evaluate;

/**
 * 评价合成发音人给出的反馈
 */

public interface TTSEvaluateListener {

    void onEvaluteSuccess();

    void onEvaluateFailed(String message);
}
