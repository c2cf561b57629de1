/*
 * Wraps one OkHttp Request with the caller's id and drives a Callback through it. execute posts
 * onBefore to the main thread, then enqueues the request. On the network thread it turns the
 * outcome into sendSuccess or sendFail, which post the final callbacks. A non-2xx status, a
 * network failure and an exception thrown by parseNetworkResponse all end in onError, so onAfter
 * follows either onResponse or onError.
 */
package com.altemex.xiala.gangxiang.okhttp;

import com.altemex.xiala.gangxiang.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request. execute sends it asynchronously; onBefore, then onResponse or onError, then
 * onAfter run on the main thread, each with the id given to the builder.
 */
public class RequestCall {
    private final Request mRequest;
    private final int mId;

    public RequestCall(Request request, int id) {
        mRequest = request;
        mId = id;
    }

    public void execute(final Callback callback) {
        // onBefore is posted before the request is enqueued, and the main Handler runs posts in
        // order, so it runs ahead of the result callbacks.
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(mRequest, mId);
            }
        });
        OkHttpUtils.getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // For example, a 404 reply becomes an IOException reading "request failed,
                        // response code is 404", and its body is never parsed.
                        sendFail(callback, call, new IOException("request failed, response code is " + response.code()));
                        return;
                    }
                    // Parsing (reading the body, writing a file) stays on the network thread.
                    sendSuccess(callback, callback.parseNetworkResponse(response, mId));
                } catch (Exception e) {
                    sendFail(callback, call, e);
                } finally {
                    // Closing in finally releases the connection on every path, after the body has
                    // been read or written out.
                    response.close();
                }
            }
        });
    }

    private void sendFail(final Callback callback, final Call call, final Exception e) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, mId);
                callback.onAfter(mId);
            }
        });
    }

    private void sendSuccess(final Callback callback, final Object result) {
        OkHttpUtils.runOnMain(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                callback.onResponse(result, mId);
                callback.onAfter(mId);
            }
        });
    }
}
