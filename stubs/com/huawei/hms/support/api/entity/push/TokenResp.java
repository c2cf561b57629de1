/*
 * Stand-in for the Huawei HMS SDK: the token part of a token request's answer.
 */
package com.huawei.hms.support.api.entity.push;

public class TokenResp {

    private final String mToken;

    public TokenResp(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
