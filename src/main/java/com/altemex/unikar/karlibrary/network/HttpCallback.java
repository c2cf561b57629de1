/*
 * Generic callback; TtsManager uses it without a type argument, so T is Object there.
 */
package com.altemex.unikar.karlibrary.network;

public interface HttpCallback<T> {
    void onResponse(int code, T response);
    void onError(Exception e);
}
