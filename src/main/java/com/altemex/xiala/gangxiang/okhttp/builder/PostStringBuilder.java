/*
 * Builds a POST RequestCall whose body is one string sent with the chosen media type.
 */
package com.altemex.xiala.gangxiang.okhttp.builder;

import com.altemex.xiala.gangxiang.okhttp.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST request whose body is the given string, sent with the given media type.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private MediaType mMediaType;
    private String mContent;

    public PostStringBuilder mediaType(MediaType mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        mContent = content;
        return this;
    }

    @Override
    public RequestCall build() {
        // OkHttp encodes the string as UTF-8 when the media type names no charset, and a null
        // media type sends no Content-Type.
        return new RequestCall(newRequestBuilder().post(RequestBody.create(mMediaType, mContent)).build(), id);
    }
}
