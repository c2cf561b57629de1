/*
 * Receives a status code, error code and a list of PronunciationPersonInfo for the available
 * voices, or an exception.
 */
package com.altemex.unikar.karlibrary.network;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;

import java.util.List;

/**
 * 可用发音人列表信息响应回调
 */

public interface PronunciationListCallback {
    void onResponse(int statusCode,String errorCode, List<PronunciationPersonInfo> pronunciationPersonInfo);

    void onError(Exception e);
}
