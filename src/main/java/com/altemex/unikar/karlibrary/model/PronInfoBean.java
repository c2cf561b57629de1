/*
 * Serializable so it can be passed in an Intent. It declares no serialVersionUID, so the runtime
 * computes one from the class shape.
 */
package com.altemex.unikar.karlibrary.model;

import java.io.Serializable;

/**
 * /v1/pronounce/getPronPersonList 的返回，作为 Intent extra 传递
 */
public class PronInfoBean implements Serializable {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
