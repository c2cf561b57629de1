package com.altemex.xiala.ui.tts.presenter.merge;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;

/**
 * 试听，设置发音人，试听上传音频
 */

public interface TTSMergeStepTwoPresenter {

    void getAuditionInfo(String code);

    /**
     * Speed, volume and pitch go along with the audition stream request.
     */
    void getAuditionStream(String code,int speed,int volume,int pitch);

    void setTTSPlayer(int playerId);

    void updatePronunciationPerson(PronunciationPersonInfo ttsPlayer,int playerId);
}
