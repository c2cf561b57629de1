/*
 * Receives a status code, error code and stream URL, or an exception.
 */
package com.altemex.unikar.karlibrary.network;

/**
 * 获取试听音频流响应回调
 */

public interface GetAuditionStreamCallback {
    void onResponse(int statusCode,String errorCode, String url);

    void onError(Exception e);
}
