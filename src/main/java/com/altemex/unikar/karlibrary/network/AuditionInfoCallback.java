/*
 * Receives an audition-info result: status code, error code and AuditionInfo, or an exception
 * through onError.
 */
package com.altemex.unikar.karlibrary.network;

import com.altemex.unikar.karlibrary.model.AuditionInfo;

/**
 * 试听信息响应回调
 */

public interface AuditionInfoCallback {
    void onResponse(int statusCode,String errorCode, AuditionInfo info);

    void onError(Exception e);
}
