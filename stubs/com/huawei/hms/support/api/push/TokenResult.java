/*
 * Stand-in for the Huawei HMS SDK: the answer to HuaweiPushApi.getToken.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.entity.push.TokenResp;

public class TokenResult {

    private final TokenResp mTokenRes;

    public TokenResult(TokenResp tokenRes) {
        mTokenRes = tokenRes;
    }

    public TokenResp getTokenRes() {
        return mTokenRes;
    }
}
