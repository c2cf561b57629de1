package com.altemex.xiala.gangxiang.okhttp.builder;

import com.altemex.xiala.gangxiang.okhttp.RequestCall;

import java.util.Map;

import okhttp3.FormBody;

/**
 * POST request whose params go as url-encoded form fields; no params sends an empty form.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private Map<String, String> mParams;

    public PostFormBuilder params(Map<String, String> params) {
        mParams = params;
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                // a missing value (a profile without a nickname) is left out, as the app's other forms do
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        return new RequestCall(newRequestBuilder().post(form.build()).build(), id);
    }
}
