/*
 * Requests a TTS-change presenter issues; every method is void, so results arrive asynchronously
 * through TTSchangeListener.
 */
package com.altemex.xiala.ui.tts.presenter.ttschange;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;

import java.util.List;

public interface TTSchangePresenter {
    void queryCttsResource();

    void createTTStask();

    void getDeviceData();

    void getPronunciationPersonList();

    void queryMergeStatus(List<PronunciationPersonInfo> mPersonInfoList);

    void deleteTTSPlayer(String personInfo);
}
