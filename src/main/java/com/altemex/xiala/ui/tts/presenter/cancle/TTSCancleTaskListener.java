/*
 * Results of a cancel request: success, or failure with a message.
 */
package com.altemex.xiala.ui.tts.presenter.cancle;

/**
 * Tts取消合成任务的一个结果回调
 */

public interface TTSCancleTaskListener {

    void onCancelMergeSuccess();

    void onCancelMergeFailed(String message);
}
