package com.altemex.xiala.ui.tts.presenter.merge;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;

/**
 * 试听，设置发音人，试听上传音频
 */

public interface TTSMergeStepTwoPresenter {

    void getAuditionInfo(String code);

    /**
     * Speed, pitch and volume go along with the audition stream request.
     */
    void getAuditionStream(String code,int speed,int pitch,int volume);

    void setTTSPlayer(int playerId);

    void updatePronunciationPerson(PronunciationPersonInfo ttsPlayer,int playerId);
}
