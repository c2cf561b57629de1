/*
 * Contract for updating a pronunciation person and sending a mode code to setTTSPlayer,
 * implemented by TTSNamePresenterImpl.
 */
package com.altemex.xiala.ui.tts.presenter.name;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;

public interface TTSNamePresenter {

    /**
     * 更新发音人
     *
     * @param pronunciationPersonInfo
     */
    void updatePronunciationPerson(PronunciationPersonInfo pronunciationPersonInfo);

    /**
     * 设置发音人为当前TTS
     *
     * @param modeCode
     */
    public void setTTSPlayer(int modeCode);
}
