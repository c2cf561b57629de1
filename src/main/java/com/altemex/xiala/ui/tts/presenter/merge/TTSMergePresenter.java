/*
 * Merge workflow: start a task, query its status, or cancel it.
 */
package com.altemex.xiala.ui.tts.presenter.merge;

/**
 * 合成发音人主要流程的业务逻辑接口
 */

public interface TTSMergePresenter {


    void startMergeTTSTask(String flagCode, boolean isOld);

    void cancelMergeTtsTask(String code);

    void queryMergeTtsTaskStatus(String code);
}
