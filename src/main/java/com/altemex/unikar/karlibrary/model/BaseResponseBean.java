/*
 * Declares only returnCode, so no other field of an answer has a place here.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 通用返回头，只用于识别登录失效的 returnCode
 */
public class BaseResponseBean {
    private String returnCode;

    public String getReturnCode() {
        return returnCode;
    }
}
