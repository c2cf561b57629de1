/*
 * Sends a cancel request for a merge task identified by a code.
 */
package com.altemex.xiala.ui.tts.presenter.cancle;

/**
 * Tts取消合成任务的业务接口
 */

public interface TTSCancleTaskPresenter {

    void cancelMergeTtsTask(String ttsCode);
}
