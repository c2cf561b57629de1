/*
 * Callbacks for starting a merge and for each status result, including queue position, wait time
 * and percent.
 */
package com.altemex.xiala.ui.tts.presenter.merge;

/**
 * 发起一次合成任务并查询合成状态，反馈到对应的UI页面
 */

public interface TTSMergeListener {

    void onStartMergeSuccess();

    void onStartMergeFailed(String message);

    void onMergeStatusFailed(String message);

    void onMergeStatusOk();

    void onSystemError();

    void showWaitTips(int waitNum, int waitTime, int percent);
}
