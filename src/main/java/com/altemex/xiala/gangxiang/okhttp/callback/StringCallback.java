package com.altemex.xiala.gangxiang.okhttp.callback;

import okhttp3.Response;

/**
 * Hands the whole response body to onResponse as a string.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
