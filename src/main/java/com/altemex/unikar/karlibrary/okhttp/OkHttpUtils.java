/*
 * Wraps a shared OkHttp client in a lazily created singleton that sends GET, form, JSON and
 * multipart POST requests and reports results through OkCallBack on the Android main thread. Each
 * public request method first stores the caller's Context in a static field. It then builds a
 * Request with one of the static builders, gets a client with fixed timeouts and enqueues the
 * call. The stored context is what the language check, the toasts and the HomeActivity start that
 * follow all use. When SharedPreferencesUtils.isTWLanguage is true, outgoing text goes through t2s
 * and response bodies go through s2t. Before any callback runs, responses are screened for HTTP
 * error codes and for three return codes that start HomeActivity.
 */
package com.altemex.unikar.karlibrary.okhttp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.altemex.unikar.karlibrary.model.BaseResponseBean;
import com.altemex.unikar.karlibrary.util.IOStreamUtils;
import com.altemex.unikar.karlibrary.util.JsonParseUtil;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 封装OkHttp请求
 */

public class OkHttpUtils {
    /**
     * Replaced by getOkHttpClient on every request. The rebuilt clients come from newBuilder, so
     * they share one dispatcher, which cancelTag relies on to find calls made by earlier clients.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Handler on the main looper; every OkCallBack method except onBefore is posted through it.
     */
    private Handler mDelivery;
    public static final String REQUEST_STRING_KEY_NAME = "mobile_request_attribute";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built object.
     */
    private static volatile OkHttpUtils mInstance;
    /**
     * Milliseconds; used for both read and write timeouts, so 60 s each.
     */
    public static final int READ_TIME_OUT_DEFAULT = 60 * 1000;
    /**
     * Milliseconds; the connect timeout, 20 s.
     */
    public static final int CONNECTION_TIME_OUT_DEFAULT = 20 * 1000;
    /**
     * Static and overwritten by each public request method. Language checks, toasts and the
     * HomeActivity start therefore use the context of the most recent request, even when handling
     * callbacks of earlier ones.
     */
    private static Context mContext;
    /**
     * One reused toast, so a new message replaces the shown text instead of stacking another
     * toast.
     */
    private Toast mToast;


    /**
     * A null client is replaced by a default OkHttpClient; timeouts are added later by
     * getOkHttpClient, not here. Being public, this can create instances besides the singleton,
     * but the request methods still route their calls through getInstance().
     */
    public OkHttpUtils(OkHttpClient Client) {
        if (Client == null) {
            //创建okHttpClient对象
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            mOkHttpClient = builder.build();
        } else {
            mOkHttpClient = Client;
        }
        init();
    }


    private void init() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * The client argument is used only if no instance exists yet; once one does, the argument is
     * ignored and the existing instance is returned.
     */
    public static OkHttpUtils getInstance(OkHttpClient Client) {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(Client);
                }
            }
        }
        return mInstance;
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    /**
     * 返回主线程Handler
     *
     * @return
     */
    private Handler getDelivery() {
        return mDelivery;
    }

    /**
     * 获取okhttpClient
     *
     * @return
     */
    private OkHttpClient getOkHttpClient() {
        // Rebuilds the client with the fixed timeouts on every call and stores it back, so each
        // request starts from the last rebuilt client with the same timeout values.
        mOkHttpClient = mOkHttpClient.newBuilder()
                .connectTimeout(CONNECTION_TIME_OUT_DEFAULT, TimeUnit.MILLISECONDS)//设置连接超时

                .readTimeout(READ_TIME_OUT_DEFAULT, TimeUnit.MILLISECONDS)//设置读取超时时间

                .writeTimeout(READ_TIME_OUT_DEFAULT, TimeUnit.MILLISECONDS)//设置写的超时时间
                .build();
        return mOkHttpClient;
    }

    /**
     * 按tag取消请求
     *
     * @param tag
     */
    public void cancelTag(Object tag) {
        // tag must not be null, since equals is called on it. Queued calls are checked as well as
        // running ones, so a matching call is cancelled whether or not the dispatcher has started
        // it.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private void sendFailResultCallback(final Call call, final Response response, final Exception e, final OkCallBack callback, final Object tag) {
        // Called from an OkHttp thread; posting to mDelivery moves the toast and callbacks onto
        // the main thread, where onError is followed by onAfter.
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                Log.e("test", mContext.getApplicationInfo().enabled + "");
                showToast("网络出现问题");
                callback.onError(call, response, e, tag);
                callback.onAfter(tag);
            }
        });

    }

    private void sendSuccessResultCallback(final String result, final OkCallBack callback, final Object tag) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // A null result skips onResponse and shows a toast instead; onAfter runs in both
                // branches.
                if (result != null) {
                    callback.onResponse(result, tag);
                } else {
                    showToast("请求失败，请重新刷新界面");
                }
                callback.onAfter(tag);
            }
        });
    }

    /**
     * 请求参数转化为json
     *
     * @param url
     * @param json
     * @param tag
     * @return
     */
    private static Request postJsonBodyRequest(Object tag, String url, String json) {
        //判断语言
        if (SharedPreferencesUtils.isTWLanguage(mContext)) {
            // If conversion throws, the trace is printed and the JSON is sent unconverted.
            try {
                json = JChineseConvertor.getInstance().t2s(json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .tag(tag)
                .url(url)
                .post(body)
                .build();
        return request;
    }


    /**
     * 通过key-value拼接参数的request
     *
     * @param url
     * @param params
     * @param tag
     * @return
     */
    private static Request postRequest(Object tag, String url, ArrayMap<String, String> params) {
        // Pairs with a null key or value are skipped. When isTWLanguage is true, both key and
        // value go through t2s, and a pair whose conversion throws is left out entirely rather
        // than sent unconverted. Null or empty params give an empty form body that is still
        // POSTed.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                if (params.keyAt(i) != null && params.valueAt(i) != null) {
                    if (SharedPreferencesUtils.isTWLanguage(mContext)) {
                        try {
                            JChineseConvertor instance = JChineseConvertor.getInstance();
                            builder.add(instance.t2s(params.keyAt(i)),
                                    instance.t2s(params.valueAt(i)));

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        builder.add(params.keyAt(i), params.valueAt(i));
                    }
                }
            }
        }
        RequestBody requestBody = builder.build();
        return new Request.Builder().tag(tag).url(url).post(requestBody).build();
    }

    /**
     * post提交带数据和图片的File的请求
     *
     * @param tag
     * @param url
     * @param params
     * @param filePaths
     * @return
     */
    private static Request postRequestWithPic(Object tag, String url, ArrayMap<String, String> params, ArrayMap<String, String> filePaths) {
        //申明requestBody(mediaType, 内容)
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM makes the body multipart/form-data.
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                // As in postRequest, pairs with a null key or value are left out, and a pair
                // whose conversion fails is dropped.
                if (params.keyAt(i) == null || params.valueAt(i) == null) {
                    continue;
                }
                if (SharedPreferencesUtils.isTWLanguage(mContext)) {
                    try {
                        JChineseConvertor instance = JChineseConvertor.getInstance();
                        builder.addFormDataPart(instance.t2s(params.keyAt(i)),
                                instance.t2s(params.valueAt(i)));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    builder.addFormDataPart(params.keyAt(i), params.valueAt(i));
                }
            }
        }
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++) {
                // Each entry maps a field name to a file path. The key serves as both part name
                // and filename, so avatar mapped to /sdcard/a.jpg gives part avatar with filename
                // avatar. File entries are not filtered like params, so a null path fails in new
                // File.
                File file = new File(filePaths.valueAt(i));
                builder.addFormDataPart(filePaths.keyAt(i), filePaths.keyAt(i), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }

        return new Request.Builder().tag(tag).url(url).post(builder.build()).build();
    }

    /**
     * post提交带数据和图片的File，以及请求头的请求
     *
     * @param tag
     * @param url
     * @param params
     * @param filePaths
     * @return
     */
    private static Request postRequestWithPicAndHeaders(
            Object tag, String url, ArrayMap<String, String> params, ArrayMap<String, String> filePaths, ArrayMap<String, String> headers) {
        //申明requestBody(mediaType, 内容)
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                // Same filtering and t2s conversion of params as postRequestWithPic.
                if (params.keyAt(i) == null || params.valueAt(i) == null) {
                    continue;
                }
                if (SharedPreferencesUtils.isTWLanguage(mContext)) {
                    try {
                        JChineseConvertor instance = JChineseConvertor.getInstance();
                        builder.addFormDataPart(instance.t2s(params.keyAt(i)),
                                instance.t2s(params.valueAt(i)));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    builder.addFormDataPart(params.keyAt(i), params.valueAt(i));
                }
            }
        }
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File(filePaths.valueAt(i));
                builder.addFormDataPart(filePaths.keyAt(i), filePaths.keyAt(i), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        Request.Builder requestBuilder = new Request.Builder();

        //添加header
        if (headers != null) {
            // Headers are added as given, with no null filtering or t2s conversion, unlike the
            // form fields.
            for (int i = 0; i < headers.size(); i++) {
                requestBuilder.addHeader(headers.keyAt(i), headers.valueAt(i));
            }
        }
        return requestBuilder.tag(tag).url(url).post(builder.build()).build();
    }

    /**
     * post提交带数据和图片的File的请求
     *
     * @param tag
     * @param url
     * @param params
     * @param fileParams
     * @return
     */
    private static Request postRequestWithFile(Object tag, String url, ArrayMap<String, String> params, ArrayMap<String, File> fileParams) {
        //申明requestBody(mediaType, 内容)
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                if (params.keyAt(i) == null || params.valueAt(i) == null) {
                    continue;
                }
                if (SharedPreferencesUtils.isTWLanguage(mContext)) {
                    try {
                        JChineseConvertor instance = JChineseConvertor.getInstance();
                        builder.addFormDataPart(instance.t2s(params.keyAt(i)),
                                instance.t2s(params.valueAt(i)));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    builder.addFormDataPart(params.keyAt(i), params.valueAt(i));
                }
            }
        }
        if (fileParams != null) {
            for (int i = 0; i < fileParams.size(); i++) {
                // Unlike postRequestWithPic, the filename sent is the File's own name: key photo
                // with /sdcard/img_1.jpg gives part photo, filename img_1.jpg.
                builder.addFormDataPart(fileParams.keyAt(i), fileParams.valueAt(i).getName(), RequestBody.create(MediaType.parse("application/octet-stream"), fileParams.valueAt(i)));
            }
        }

        return new Request.Builder().tag(tag).url(url).post(builder.build()).build();
    }

    private static Request getRequest(Object tag, String url) {
        if (SharedPreferencesUtils.isTWLanguage(mContext)) {
            try {
                // The whole URL string, host and path included, goes through t2s; if that throws,
                // the original URL is used.
                url = JChineseConvertor.getInstance().t2s(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Request.Builder().tag(tag).url(url).get().build();
    }


    /**
     * Per request: onBefore runs on the calling thread before enqueueing, then on the main thread
     * either onResponse or onError, each followed by onAfter. Cancelled calls get neither.
     */
    public interface OkCallBack {
        void onError(Call call, Response response, Exception e, Object tag);

        /**
         * Receives the body as a String, after s2t when isTWLanguage is true.
         */
        void onResponse(Object response, Object tag);

        void onBefore(Request request, Object tag);

        void onAfter(Object tag);
    }

    private void enqueueCall(final Call call, final OkCallBack finalCallBack, final Object tag) {
        // With no callback the method returns before enqueueing, so the request is never sent.
        if (finalCallBack == null) return;
        finalCallBack.onBefore(call.request(), tag);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp reports a cancelled call, for example one stopped by cancelTag, as an
                // IOException with message Canceled. Such calls are only logged, so neither
                // onError nor onAfter runs for them.
                if (e != null && e.getMessage() != null && e.getMessage().equals("Canceled")) {
                    Log.e("OkHttpUtils","Canceled");
                }else{
                    sendFailResultCallback(call, null, e, finalCallBack, tag);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Codes 400 to 599 go to onError with the body text as the exception message; a
                // 500 with body busy gives RuntimeException("busy"). All other codes are treated
                // as success and parsed.
                if (response.code() >= 400 && response.code() <= 599) {
                    try {
                        // The error body becomes the exception message. If reading it throws, that
                        // exception is delivered through onError and onAfter instead.
                        sendFailResultCallback(call, response, new RuntimeException(response.body().string()), finalCallBack, tag);
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendFailResultCallback(call, response, e, finalCallBack, tag);
                    }
                    // Returning here keeps the already read body from going through
                    // parseNetworkResponse as well.
                    return;
                }
                try {
                    // parseNetworkResponse may also start HomeActivity; its data is still returned
                    // and delivered as a success.
                    String result = parseNetworkResponse(response);
                    if (SharedPreferencesUtils.isTWLanguage(mContext)) {
                        try {
                            result = JChineseConvertor.getInstance().s2t(result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("OkHttpUtils", "result:" + result+":::tag:"+tag);
                    sendSuccessResultCallback(result, finalCallBack, tag);
                } catch (Exception e) {
                    sendFailResultCallback(call, response, e, finalCallBack, tag);
                }
            }
        });
    }

    private String parseNetworkResponse(Response response) {
        String data = null;
        if (response != null) {
            data = IOStreamUtils.formatResponse(response);
        }
        // The body is parsed as BaseResponseBean only to read its return code; a null bean or a
        // null return code skips the check.
        BaseResponseBean baseResponseBean = JsonParseUtil.json2Object(data, BaseResponseBean.class);
        if (baseResponseBean != null && (baseResponseBean.getReturnCode() != null && (baseResponseBean.getReturnCode().equals("0103") || baseResponseBean.getReturnCode().equals("0105") || baseResponseBean.getReturnCode().equals("0004")))) {
            // 登录失效时跳转首页并登出
            try {
                // Looking the activity up by name at runtime leaves this library without a
                // compile-time reference to it. The started activity gets the extra logout set to
                // true.
                Class<?> HomeActivity = Class.forName("com.altemex.xiala.ui.HomeActivity");
                Intent intent = new Intent(mContext, HomeActivity);
                intent.putExtra("logout", true);
                mContext.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // This runs on an OkHttp thread, so the toast is posted to the main thread rather
                // than shown here.
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请重新登录");
                    }
                });
            }
        }
        return data;
    }

    public void postAsyn(Context context, Object tag, final String url, final ArrayMap<String, String> params, final OkCallBack callBack) {
        // The context is stored first because postRequest reads it for the language check.
        mContext = context;
        Request request = postRequest(tag, url, params);
        // The call is built and enqueued on the singleton from getInstance(), not necessarily on
        // this object.
        Call call = getInstance().getOkHttpClient().newCall(request);
        getInstance().enqueueCall(call, callBack, tag);
    }

    protected void postJsonBodyAsyn(Context context, Object tag, final String url, final String json, final OkCallBack callBack) {
        mContext = context;
        Log.d("OkHttpUtils", "tag:" + tag + ";;url:" + url);
        Request request = postJsonBodyRequest(tag, url, json);
        Call call = getInstance().getOkHttpClient().newCall(request);
        getInstance().enqueueCall(call, callBack, tag);
    }

    /**
     * Blocks until the response arrives, so it must not run on the main thread. It skips the
     * status check, s2t conversion and return-code handling of enqueueCall, returning the raw body
     * for any status; network errors are thrown to the caller.
     */
    protected String postSyn(Context context, Object tag, String url, ArrayMap<String, String> params) throws Exception {
        mContext = context;
        Request request = postRequest(tag, url, params);
        Call call = getInstance().getOkHttpClient().newCall(request);
        return call.execute().body().string();
    }

    /**
     * Same flow as postAsyn, but with a GET whose URL is converted as in getRequest.
     */
    protected void getAsyn(Context context, Object tag, final String url, final OkCallBack callBack) {
        mContext = context;
        Log.i("OkHttpUtils", "tag:" + tag + "-----------url:" + url);
        Request request = getRequest(tag, url);
        Call call = getInstance().getOkHttpClient().newCall(request);
        getInstance().enqueueCall(call, callBack, tag);
    }

    public void postAsynWithPic(Context context, Object tag, final String url, final ArrayMap<String, String> params, final ArrayMap<String, String> files, final OkCallBack callBack) {
        mContext = context;
        Request request = postRequestWithPic(tag, url, params, files);
        Call call = getInstance().getOkHttpClient().newCall(request);
        getInstance().enqueueCall(call, callBack, tag);
    }

    public void postAsynWithPicAndHeader(Context context, Object tag, final String url, final ArrayMap<String, String> params, final ArrayMap<String, String> files, final ArrayMap<String, String> headers, final OkCallBack callBack) {
        mContext = context;
        Request request = postRequestWithPicAndHeaders(tag, url, params, files, headers);
        Call call = getInstance().getOkHttpClient().newCall(request);
        getInstance().enqueueCall(call, callBack, tag);
    }

    /**
     * files maps field names to File objects; postRequestWithFile takes each filename from the
     * File itself.
     */
    public void postAsynWithFile(Context context, Object tag, final String url, final ArrayMap<String, String> params, final ArrayMap<String, File> files, final OkCallBack callBack) {
        mContext = context;
        Request request = postRequestWithFile(tag, url, params, files);
        Call call = getInstance().getOkHttpClient().newCall(request);
        getInstance().enqueueCall(call, callBack, tag);
    }

    /**
     * 统一显示Toast
     *
     * @param text
     */
    private void showToast(String text) {
        // The toast is created with the context current at its first use and reused afterwards.
        // Any exception from updating or showing it is swallowed, so it never reaches the callback
        // that asked for the message.
        try {
            if (mToast != null) {
                mToast.setText(text);
            } else {
                mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            }
            mToast.show();
        } catch (Exception e) {
        }

    }

    /**
     * 统一取消Toast
     */
    public void cancelToast() {
        // Hides the shared toast if one was ever made; the instance stays cached for showToast to
        // reuse.
        try {
            if (mToast != null) {
                mToast.cancel();
            }
        } catch (Exception e) {
        }
    }
}
