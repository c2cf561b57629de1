/*
 * Receives a status code, error code and TtsTaskStatus for a task query.
 */
package com.altemex.unikar.karlibrary.network;

import com.altemex.unikar.karlibrary.model.TtsTaskStatus;

/**
 * 查询CTTS快速声音定制任务合成状态响应回调
 */

public interface TaskStatusCallback {
    void onResponse(int statusCode,String errorCode, TtsTaskStatus ttsTaskStatus);

    void onError(Exception e);
}
