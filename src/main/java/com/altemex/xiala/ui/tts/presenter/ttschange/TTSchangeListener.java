/*
 * Callbacks through which TTSchangePresenterImpl reports each request's outcome: task creation,
 * refusal with the server status and code, player list success or failure, deletion, and network
 * errors.
 */
package com.altemex.xiala.ui.tts.presenter.ttschange;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;

import java.util.List;

public interface TTSchangeListener {
    void onCttsCreated();

    //机器不可创建的种类
    void jumpToCantCreateVoice(CttsStatusBean cttsStatusBean, int code);

    //取消资源的使用
    void unuseCttsResource();

    void onGetTTSPlayerListSuccess(List<PronunciationPersonInfo> mTtsPlayerInfo);

    void onGetTTSPlayerListFailed(String message);

    void onDeleteSucceed();

    void onDeleteFailed();

    /**
     * Receives the single network-error text for any request exception in TTSchangePresenterImpl.
     */
    void queryStatusFailed(String msg);
}
