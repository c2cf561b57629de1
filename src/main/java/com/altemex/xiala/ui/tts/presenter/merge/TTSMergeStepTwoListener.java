/*
 * Callbacks for the audition step: audition info, audio stream file path, setting the speaker,
 * upload result, and a generic failure.
 */
package com.altemex.xiala.ui.tts.presenter.merge;

import com.altemex.unikar.karlibrary.model.AuditionInfo;

/**
 * 试听，设置发音人，试听上传音频
 */

public interface TTSMergeStepTwoListener {

    void onGetAudioStreamSuccess(String filePath);

    void onGetAuditionInfoFailed(String message);

    void onSetTTSPlayerSuccess();

    void onSetTTSPlayerFailed(String message);

    void onUpdateSuccess();

    void onUpdateFailed();

    void onGetAuditionInfoOk(AuditionInfo auditionInfo);

    void onGetAudioStreamFailed(String message);

    void onFailed();
}
