/*
 * Builds a GET RequestCall, merging the params map into the url's query before the request is
 * made.
 */
package com.altemex.xiala.gangxiang.okhttp.builder;

import com.altemex.xiala.gangxiang.okhttp.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET request. params are appended to the query string, after any query the url already has.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private Map<String, String> mParams;

    public GetBuilder params(Map<String, String> params) {
        mParams = params;
        return this;
    }

    @Override
    public RequestCall build() {
        if (mParams != null && !mParams.isEmpty()) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            url = urlBuilder.build().toString();
        }
        return new RequestCall(newRequestBuilder().get().build(), id);
    }
}
