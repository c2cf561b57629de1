/*
 * Generic wrapper. With a reflection parser such as Gson, the concrete T must be given through a
 * TypeToken; otherwise result is parsed as a map or list instead of T.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * tts-service 返回 {"errorCode":0,"message":"..","result":..}
 */
public class KarResponseInfo<T> {
    private int errorCode;
    private String message;
    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
