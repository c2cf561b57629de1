/*
 * Receives a status code and error code, or an exception through onError.
 */
package com.altemex.unikar.karlibrary.network;

/**
 *  通用接口响应回调
 *
 */

public interface CommonCallback {
    void onResponse(int statusCode,String errorCode);

    void onError(Exception e);
}
