/*
 * Receives a create-task result: status code, error code and CttsTaskInfo holding the mode code.
 */
package com.altemex.unikar.karlibrary.network;

import com.altemex.unikar.karlibrary.model.CttsTaskInfo;

/**
 * 创建快速声音定制任务响应回调
 */

public interface CreateTaskCallback {
    void onResponse(int statusCode,String errorCode, CttsTaskInfo taskInfo);

    void onError(Exception e);
}
