/*
 * Submits user feedback as a tag plus a star rating.
 */
package com.altemex.xiala.ui.tts.presenter.evaluate;

/**
 * 评价合成发音人给出的反馈信息
 */

public interface TTSEvaluatePresenter {

    void userFeedback(String tag, int star);
}
