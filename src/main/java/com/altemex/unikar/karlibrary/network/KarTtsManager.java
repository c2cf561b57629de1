/*
 * Sends signed requests to a remote voice-synthesis service and turns the asynchronous replies
 * into typed callback calls. The service covers speaker lists and settings, custom voice training
 * tasks, oral evaluation, audition and user feedback. Every public method except oralEvaluate
 * stores its caller's callback in a dedicated field, builds a TCL signed over an ordered list of
 * values, wraps it with a data map as JSON in one form field, and posts through the OkHttpUtils
 * singleton with a string tag. Every reply or error comes back through the single mCallBack, which
 * switches on that tag to pick the stored callback and the matching parse method. Each operation
 * keeps only one callback field, so a reply goes to whichever callback that field holds when it
 * arrives.
 */
package com.altemex.unikar.karlibrary.network;

import android.content.Context;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.altemex.unikar.karlibrary.model.AuditionInfo;
import com.altemex.unikar.karlibrary.model.CttsTaskInfo;
import com.altemex.unikar.karlibrary.model.KarResponseInfo;
import com.altemex.unikar.karlibrary.model.OralEvaluaterResponse;
import com.altemex.unikar.karlibrary.model.PronunciationListInfo;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.model.TCL;
import com.altemex.unikar.karlibrary.model.TtsTaskStatus;
import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.JsonParseUtil;
import com.altemex.unikar.karlibrary.util.JsonTool;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SignatureUtil;
import com.altemex.unikar.karlibrary.util.StringByteUtils;
import com.altemex.unikar.karlibrary.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements TtsManager over HTTP. The instance carries per-operation callback state between a
 * request and its reply, so the same instance that sent a request must receive its response
 * through mCallBack.
 */
public class KarTtsManager implements TtsManager {
    private static final String TAG = "KarTtsManager";
    /**
     * Each TAG_* value below does two jobs: it is the tag handed to OkHttpUtils with a request,
     * and it is a case label in mCallBack's switch statements. The values must stay distinct,
     * because duplicate string case labels would not compile.
     */
    private static final String TAG_GET_PRONUNCIATION_PERSON_LIST = "getPronunciationPersonList";
    private static final String TAG_UPDATE_PRONUNCIATION_PERSON = "updatePronunciationPerson";
    private static final String TAG_QUERY_CTTS_RESOURCE_STATUS = "queryCttsResourceStatus";
    private static final String TAG_CREATE_TTS_TASK = "createTtsTask";
    private static final String TAG_UPLOAD_AUDIO_RESOURCE = "uploadAudioResource";
    private static final String TAG_START_TTS_TASK = "startTtsTask";
    private static final String TAG_CANCEL_TTS_TASK = "cancelTtsTask";
    private static final String TAG_QUERY_TTS_TASK_STATUS = "queryTtsTaskStatus";//查询专业发音人状态
    private static final String TAG_QUERY_RESOURCE_TEXT = "queryResourceText";
    private static final String TAG_ORAL_EVALUATE = "oralEvaluate";
    private static final String TAG_GET_AUDITION_INFO = "getAuditionInfo";
    private static final String TAG_GET_AUDITION_STREAM = "getAuditionStream";
    private static final String TAG_USER_FEEDBACK = "userFeedback";
    private static final String TAG_DELETE_TTS_PLAYER = "delete_tts_player";

    /**
     * Used to read the stored ids from SharedPreferencesHelper, to build each TCL, to get the
     * phone id for oral evaluation, and as the first argument of every OkHttpUtils call.
     */
    private Context mContext;
    /**
     * The callback fields are each set at the start of their operation and read later in mCallBack
     * when the reply arrives. No shown code clears them, so each keeps the last caller's
     * reference.
     */
    private PronunciationListCallback mGetListCallback;
    private CommonCallback mUpdateCallback;
    private HttpCallback mHttpCallback; //  用于查询ctts资源状态的回调
    private HttpCallback mDeleteCallback; //  用于删除发音人的回调
    private CreateTaskCallback mCreateTaskCallback;
    private CommonCallback mUpLoadAudioCallback;
    private CommonCallback mStartTtsTaskCallback;
    private CommonCallback mCancelTtsTaskCallback;
    private TaskStatusCallback mQueryTaskStatusCallback;
    private ResourceTextCallback mQueryResourceTextCallback;
    private OralEvaluateCallback mOralEvaluateCallback;
    private AuditionInfoCallback mAuditionInfoCallback;
    private GetAuditionStreamCallback mGetAuditionStreamCallback;
    private CommonCallback mUserFeedbackCallback;
    private CommonCallback mCttsStatusCallback;

    public KarTtsManager(Context context) {
        mContext = context;
    }

    // ---------------------------  普通TTS  ---------------------------------------------------
    /**
     * 获取发音人列表
     * @param callback
     */
    @Override
    public void getPronunciationPersonList(PronunciationListCallback callback) {
        // The callback is stored before the asynchronous post starts, so it is already in place
        // when mCallBack dispatches the reply.
        mGetListCallback = callback;
        // The udid, device appkey and account id are read from preferences on every call, so a
        // changed stored value takes effect on the next request.
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //signature
        List<String> signatureParams = new ArrayList<>();
        // These values are given, in this order, to SignatureUtil.getSignature together with the
        // TCL. The same values are sent again in the data map below.
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        // The signature must be set on the TCL before object2Json runs, because serialization
        // captures the TCL as it is at that moment.
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        //params
        Map<String, Object> params = new ArrayMap<>();
        // The request body nests the signed TCL and the data map under the keys "tcl" and "data".
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        // The whole nested object is sent as one JSON string in a single form field named
        // reportJsonStr, not as separate form fields.
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));
        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_GET_PRONUNCIATION_PERSON_LIST, "http://tts-service.example/csc/v2/pronounce/getPronPersonList",
                httpParams, mCallBack);
    }


    /**
     * 更新发音人信息
     * @param info
     * @param callback
     */
    @Override
    public void updatePronunciationPerson(PronunciationPersonInfo info, CommonCallback callback) {
        // Sends the speaker settings from info for the stored account. The reply is read only for
        // its error code and message.
        mUpdateCallback = callback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //
        String modeCode = info.getModeCode();
        String name = info.getName();
        String pitch = info.getPitch();
        String speed = info.getSpeed();
        String volume = info.getVolume();
        // The type flag is fixed here to "true", which is what String.valueOf(true) returns.
        // getAuditionStream sends "false" for the same key.
        String type = String.valueOf(true);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //signature
        List<String> signatureParams = new ArrayList<>();
        // The signing order here differs from the other methods: the account comes first and the
        // udid last. This order must match whatever the server expects.
        signatureParams.add(karAccount);
        signatureParams.add(name);
        signatureParams.add(modeCode);
        signatureParams.add(pitch);
        signatureParams.add(speed);
        signatureParams.add(volume);
        signatureParams.add(type);
        signatureParams.add(dAppkey);
        signatureParams.add(udid);
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("karAccount", karAccount);
        data.put("name", name);
        data.put("modeCode", modeCode);
        data.put("pitch", pitch);
        data.put("speed", speed);
        data.put("volume", volume);
        data.put("type", type);
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));
        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_UPDATE_PRONUNCIATION_PERSON, "http://tts-service.example/csc/v1/pronounce/updatePronPerson",
                httpParams, mCallBack);
    }

    // ---------------------------  专业级TTS  ---------------------------------------------------

    /**
     * 获取专业级TTS状态信息
     * @param callback
     */
    @Override
    public void queryCttsResourceStatus(HttpCallback callback) {
        // Asks for the custom-voice resource status. Unlike most operations, the reply is routed
        // to parseCttsStatus, which passes the typed status bean to the HttpCallback instead of a
        // message.
        mHttpCallback = callback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);

        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //data
        Map<String, String> data = new ArrayMap<>();
        // The data map is filled before the signature is computed here. The order does not matter,
        // because only setSignature has to happen before serialization.
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);

        //signature
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));

        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));

        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_QUERY_CTTS_RESOURCE_STATUS, "http://tts-service.example/csc/v1/ttsRealTimeCustom/queryResourceStatus",
                httpParams, mCallBack);
    }



    /**
     * Requests a new custom training task. Only the device and account ids are sent, and the reply
     * is parsed into a CttsTaskInfo.
     */
    @Override
    public void createTtsTask(CreateTaskCallback callback) {
        mCreateTaskCallback = callback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //signature
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));
        // Serializes params a second time just for the log line. This has no effect on the body
        // that was already stored in httpParams.
        Log.d(TAG, "createTtsTask:" + JsonParseUtil.object2Json(params));
        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_CREATE_TTS_TASK, "http://tts-service.example/csc/v1/ttsRealTimeCustom/addTask",
                httpParams, mCallBack);
    }



    /**
     * 上传音频资源
     * @param filePath
     */

    @Override
    public void uploadAudioResource(String modeCode, String filePath, String fileNumber, CommonCallback callback) {
        // Uploads one recorded audio file for the voice model named by modeCode. fileNumber
        // identifies which recording is being uploaded.
        mUpLoadAudioCallback = callback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //signature
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        // modeCode and fileNumber are signed after the three ids, in this order.
        signatureParams.add(modeCode);
        signatureParams.add(fileNumber);
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        data.put("modeCode", modeCode);
        // fileNumber is sent under the key "num", not under its own name.
        data.put("num", fileNumber);
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));
        //file
        ArrayMap<String, File> files = new ArrayMap<>();
        // The file goes in a separate map under the field name "file", which postAsynWithFile
        // sends alongside the reportJsonStr form field.
        files.put("file", new File(filePath));
        // Logs the form-field map, which holds the same JSON as the request body.
        Log.d(TAG, "uploadAudioResource:" + JsonParseUtil.object2Json(httpParams));
        //request
        OkHttpUtils.getInstance().postAsynWithFile(mContext,
                TAG_UPLOAD_AUDIO_RESOURCE, "http://tts-service.example/csc/v1/ttsRealTimeCustom/uploadTTSResuorce",
                httpParams, files, mCallBack);
    }


    @Override
    public void startTtsTask(String modeCode, boolean retry, CommonCallback commonCallback) {
        // Starts training for modeCode. The retry flag is both signed and sent as text.
        mStartTtsTaskCallback = commonCallback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //signature
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        signatureParams.add(modeCode);
        // String.valueOf turns the boolean into "true" or "false", and that exact text appears in
        // both the signature list and the data map.
        signatureParams.add(String.valueOf(retry));
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        data.put("modeCode", modeCode);
        data.put("retry", String.valueOf(retry));
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));

        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_START_TTS_TASK, "http://tts-service.example/csc/v1/ttsRealTimeCustom/startTask",
                httpParams, mCallBack);
    }

    /**
     * 取消训练
     * @param modeCode
     * @param commonCallback
     */
    @Override
    public void cancelTtsTask(String modeCode, CommonCallback commonCallback) {
        // Cancels training for modeCode. It uses the same signed fields as queryTtsTaskStatus, and
        // the reply carries only an error code and a message.
        mCancelTtsTaskCallback = commonCallback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //signature
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        signatureParams.add(modeCode);
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        data.put("modeCode", modeCode);
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));
        Log.d(TAG, "cancelTtsTask:" + JsonParseUtil.object2Json(params));
        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_CANCEL_TTS_TASK, "http://tts-service.example/csc/v1/ttsRealTimeCustom/cancelTask",
                httpParams, mCallBack);
    }

    /**
     * 查询训练任务状态信息
     * @param modeCode
     * @param callback
     */
    @Override
    public void queryTtsTaskStatus(String modeCode, TaskStatusCallback callback) {
        // Asks for the status of the training task for modeCode. The reply result is parsed into
        // TtsTaskStatus.
        mQueryTaskStatusCallback = callback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //signature
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        signatureParams.add(modeCode);
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        data.put("modeCode", modeCode);
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));

        // Logs the request JSON before sending. Nothing here depends on the log output.
        Log.d(TAG, "queryTtsTaskStatus: " + JsonParseUtil.object2Json(params));

        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_QUERY_TTS_TASK_STATUS, "http://tts-service.example/csc/v1/ttsRealTimeCustom/queryTaskStatus",
                httpParams, mCallBack);
    }


    /**
     * 查询资源文本
     * @param callback
     */
    @Override
    public void queryResourceText(ResourceTextCallback callback) {
        // Fetches the resource text. The reply result is parsed as a string-to-string map and
        // handed to the callback as is.
        mQueryResourceTextCallback = callback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //signature
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));
        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_QUERY_RESOURCE_TEXT, "http://tts-service.example/csc/v1/ttsRealTimeCustom/queryResourceText",
                httpParams, mCallBack);
    }

    /**
     * 口语评测
     * @param resourceText
     * @param voice
     * @param timeout
     * @param url
     * @param callback
     */
    @Override
    public void oralEvaluate(String resourceText, String voice, long timeout, String url, OralEvaluateCallback callback) {
        // Unlike the other operations, this one builds no TCL and no signature and reads no stored
        // ids. It posts to the URL the caller passes in.
        mOralEvaluateCallback = callback;
        //params
        ArrayMap<String, String> timeParams = new ArrayMap<>();
        // The plain form fields are mode, fixed to "B", and text, which holds the caller's
        // resource text.
        timeParams.put("mode", "B");
        timeParams.put("text", resourceText);
        //fileName
        ArrayMap<String, String> fileParams = new ArrayMap<>();
        // voice is put in the file-parameter map, which postAsynWithPicAndHeader receives
        // separately from the plain form fields.
        fileParams.put("voice", voice);
        //headers
        ArrayMap<String, String> headers = new ArrayMap<>();
        // A new random UUID is made on every call, so each evaluation request carries its own
        // session-id header.
        headers.put("session-id", UUID.randomUUID().toString());
        headers.put("appkey", "YOUR_APPKEY");
        headers.put("score-coefficient", "1.0");
        // device-id comes from Utils.getPhoneID for this context, not from the stored udid that
        // the other requests use.
        headers.put("device-id", Utils.getPhoneID(mContext));
        headers.put("Wrap-Create-Time", String.valueOf(true));
        headers.put("X-EngineType", "oral.zh_CH");
        //new OkHttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        //request
        OkHttpUtils.getInstance(client).postAsynWithPicAndHeader(mContext,
                TAG_ORAL_EVALUATE, url,
                timeParams, fileParams, headers,
                mCallBack);

    }

// ---------------------------  试听  ---------------------------------------------------

    @Override
    public void getAuditionInfo(String modeCode, AuditionInfoCallback callback) {
        // Fetches the audition parameters for modeCode. The reply result is parsed into
        // AuditionInfo.
        mAuditionInfoCallback = callback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //sign
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        signatureParams.add(modeCode);
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        data.put("modeCode", modeCode);
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));

        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_GET_AUDITION_INFO, "http://tts-service.example/csc/v1/pronounce/queryComposeAudioParam",
                httpParams, mCallBack);
    }

    @Override
    public void getAuditionStream(String modeCode, int speed, int pitch, int volume, GetAuditionStreamCallback callback) {
        // Asks for an audition of modeCode with the given settings. The reply is turned into a
        // local audio file by parseAuditionStreamResponse.
        mGetAuditionStreamCallback = callback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //sign
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        signatureParams.add(modeCode);
        // The int settings are signed as decimal text. For example, speed 50 becomes "50", and the
        // data map below carries the same strings.
        signatureParams.add(String.valueOf(speed));
        signatureParams.add(String.valueOf(pitch));
        signatureParams.add(String.valueOf(volume));
        // A fixed "false" is signed and sent as type, in the same position
        // updatePronunciationPerson uses for "true".
        signatureParams.add(String.valueOf(false));
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        data.put("modeCode", modeCode);
        data.put("speed", String.valueOf(speed));
        data.put("pitch", String.valueOf(pitch));
        data.put("volume", String.valueOf(volume));
        data.put("type", String.valueOf(false));
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));

        Log.d(TAG, "getAuditionStream: " + JsonParseUtil.object2Json(params));

        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_GET_AUDITION_STREAM, "http://tts-service.example/csc/v1/pronounce/queryTrainingTextUrl",
                httpParams, mCallBack);
    }

    /**
     * 用户反馈
     * @param advise
     * @param starNum
     * @param callback
     */
    @Override
    public void userFeedback(String advise, int starNum, CommonCallback callback) {
        // Sends feedback signed only over the account, the advice text and the star count. Neither
        // udid nor dAppkey is read or sent.
        mUserFeedbackCallback = callback;
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //sign
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(karAccount);
        signatureParams.add(advise);
        // The star count is sent as its decimal text. For example, 4 becomes "4".
        signatureParams.add(String.valueOf(starNum));
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("karAccount", karAccount);
        data.put("advise", advise);
        data.put("starNum", String.valueOf(starNum));
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));
        Log.d(TAG, "userFeedback: " + JsonParseUtil.object2Json(params));

        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_USER_FEEDBACK, "http://tts-service.example/csc/v1/user/feedback",
                httpParams, mCallBack);
    }

    /**
     * Deletes the trained voice for modeCode. The reply goes to the HttpCallback through the
     * HttpCallback overload of parseCommonResponse, so the caller receives an error code and a
     * message rather than a status bean.
     */
    @Override
    public void deleteTTSPlayer(String modeCode, HttpCallback callback) {
        mDeleteCallback = callback;
        String udid = SharedPreferencesHelper.getUdId(mContext);
        String dAppkey = SharedPreferencesHelper.getDeviceAppkey(mContext);
        String karAccount = SharedPreferencesHelper.getAccountId(mContext);
        //tcl
        TCL tcl = Utils.constructionTcl(mContext);
        //signature
        List<String> signatureParams = new ArrayList<>();
        signatureParams.add(udid);
        signatureParams.add(dAppkey);
        signatureParams.add(karAccount);
        signatureParams.add(modeCode);
        tcl.setSignature(SignatureUtil.getSignature(tcl, signatureParams));
        //data
        Map<String, String> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccount);
        data.put("modeCode", modeCode);
        //params
        Map<String, Object> params = new ArrayMap<>();
        params.put("tcl", tcl);
        params.put("data", data);
        ArrayMap<String, String> httpParams = new ArrayMap<>();
        httpParams.put("reportJsonStr", JsonParseUtil.object2Json(params));
        //request
        OkHttpUtils.getInstance().postAsyn(mContext,
                TAG_DELETE_TTS_PLAYER, "http://tts-service.example/csc/v1/ttsRealTimeCustom/delTrainingModelCode",
                httpParams, mCallBack);
    }

    /**
     * This single listener serves every request made by this instance. It tells requests apart
     * only by the tag each one was posted with.
     */
    private OkHttpUtils.OkCallBack mCallBack = new OkHttpUtils.OkCallBack() {
        // No work is done before a request is sent.
        @Override
        public void onBefore(Request request, Object tag) {

        }

        // No work is done after a request finishes.
        @Override
        public void onAfter(Object tag) {

        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
            // The error is logged first. e.getMessage() may be null, in which case the log shows
            // "null".
            Log.e(TAG, "onError: " + e.getMessage());
            // The tag must be one of the TAG_* strings passed to OkHttpUtils. A tag that matches
            // no case falls through the switch and no callback is called.
            String method = (String) tag;
            switch (method) {
                case TAG_GET_PRONUNCIATION_PERSON_LIST:
                    mGetListCallback.onError(e);
                    break;
                case TAG_UPDATE_PRONUNCIATION_PERSON:
                    mUpdateCallback.onError(e);
                    break;
                case TAG_CREATE_TTS_TASK:
                    mCreateTaskCallback.onError(e);
                    break;
                case TAG_QUERY_CTTS_RESOURCE_STATUS:
                    mHttpCallback.onError(e);
                    break;
                case TAG_UPLOAD_AUDIO_RESOURCE:
                    mUpLoadAudioCallback.onError(e);
                    break;
                case TAG_START_TTS_TASK:
                    mStartTtsTaskCallback.onError(e);
                    break;
                case TAG_CANCEL_TTS_TASK:
                    mCancelTtsTaskCallback.onError(e);
                    break;
                case TAG_QUERY_TTS_TASK_STATUS:
                    mQueryTaskStatusCallback.onError(e);
                    break;
                case TAG_QUERY_RESOURCE_TEXT:
                    mQueryResourceTextCallback.onError(e);
                    break;

                case TAG_ORAL_EVALUATE:
                    mOralEvaluateCallback.onError(e);
                    break;
                case TAG_GET_AUDITION_INFO:
                    mAuditionInfoCallback.onError(e);
                    break;
                case TAG_GET_AUDITION_STREAM:
                    mGetAuditionStreamCallback.onError(e);
                    break;
                case TAG_USER_FEEDBACK:
                    mUserFeedbackCallback.onError(e);
                    break;
                case TAG_DELETE_TTS_PLAYER:
                    mDeleteCallback.onError(e);
                    break;
            }
        }

        @Override
        public void onResponse(Object response, Object tag) {
            // The whole reply is logged as JSON before dispatch.
            Log.d(TAG, "onResponse: " + JsonTool.toJson(response));
            String method = (String) tag;
            switch (method) {
                case TAG_GET_PRONUNCIATION_PERSON_LIST:
                    parseResponseList(mGetListCallback, response);
                    break;
                case TAG_UPDATE_PRONUNCIATION_PERSON:
                    parseCommonResponse(mUpdateCallback, response);
                    break;
                // This tag is the only one that goes to parseCttsStatus. The other HttpCallback
                // operation, delete, uses parseCommonResponse instead.
                case TAG_QUERY_CTTS_RESOURCE_STATUS:
                    parseCttsStatus(mHttpCallback, response);
                    break;
                case TAG_CREATE_TTS_TASK:
                    parseCreateTaskResponse(mCreateTaskCallback, response);
                    break;
                case TAG_UPLOAD_AUDIO_RESOURCE:
                    parseCommonResponse(mUpLoadAudioCallback, response);
                    break;
                case TAG_START_TTS_TASK:
                    parseCommonResponse(mStartTtsTaskCallback, response);
                    break;
                case TAG_CANCEL_TTS_TASK:
                    parseCommonResponse(mCancelTtsTaskCallback, response);
                    break;
                case TAG_QUERY_TTS_TASK_STATUS:
                    parseTaskStatusResponse(mQueryTaskStatusCallback, response);
                    break;
                case TAG_QUERY_RESOURCE_TEXT:
                    parseResourceTextResponse(mQueryResourceTextCallback, response);
                    break;

                case TAG_ORAL_EVALUATE:
                    parseOralEvaluateResponse(mOralEvaluateCallback, response);
                    break;
                case TAG_GET_AUDITION_INFO:
                    parseAuditionInfoResponse(mAuditionInfoCallback, response);
                    break;
                case TAG_GET_AUDITION_STREAM:
                    parseAuditionStreamResponse(mGetAuditionStreamCallback, response);
                    break;
                case TAG_USER_FEEDBACK:
                    parseCommonResponse(mUserFeedbackCallback, response);
                    break;
                case TAG_DELETE_TTS_PLAYER:
                    parseCommonResponse(mDeleteCallback, response);
                    break;
            }
        }
    };

    private void parseResponseList(PronunciationListCallback callback, Object response) {
        try {
            // The anonymous TypeToken subclass keeps the full generic type, KarResponseInfo of
            // PronunciationListInfo, which a plain class literal cannot express.
            Type jsonType = new TypeToken<KarResponseInfo<PronunciationListInfo>>() {
            }.getType();
            // The reply object is parsed through its toString form, so it must print as the JSON
            // text of the response.
            KarResponseInfo<PronunciationListInfo> info = (KarResponseInfo<PronunciationListInfo>) JsonTool.fromJson(response.toString(), jsonType);
            // If the result is missing, the callback receives a null list together with the error
            // code and message, instead of an exception.
            callback.onResponse(info.getErrorCode(), info.getMessage(), info.getResult() == null ? null : info.getResult().getPronList());
        } catch (Exception e) {
            // Any exception in the try block reaches onError. This includes a parse failure and an
            // exception thrown by the callback's own onResponse.
            callback.onError(e);
        }
    }

    private void parseCommonResponse(CommonCallback callback, Object response) {
        try {
            // A raw class literal is used here, so the generic result stays untyped. Only the
            // error code and message are passed on.
            Type jsonType = KarResponseInfo.class;
            KarResponseInfo info = (KarResponseInfo) JsonTool.fromJson(response.toString(), jsonType);
            callback.onResponse(info.getErrorCode(), info.getMessage());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * This overload has the same body as the one above. Java picks it by the static type
     * HttpCallback, which is why mDeleteCallback lands here.
     */
    private void parseCommonResponse(HttpCallback callback, Object response) {
        try {
            Type jsonType = KarResponseInfo.class;
            KarResponseInfo info = (KarResponseInfo) JsonTool.fromJson(response.toString(), jsonType);
            callback.onResponse(info.getErrorCode(), info.getMessage());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private void parseCreateTaskResponse(CreateTaskCallback callback, Object response) {
        try {
            // The typed result, a CttsTaskInfo, is passed through as is and may be null if the
            // reply has none.
            Type jsonType = new TypeToken<KarResponseInfo<CttsTaskInfo>>(){}.getType();
            KarResponseInfo<CttsTaskInfo> info = (KarResponseInfo<CttsTaskInfo>) JsonTool.fromJson(response.toString(), jsonType);
            callback.onResponse(info.getErrorCode(), info.getMessage(), info.getResult());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private void parseTaskStatusResponse(TaskStatusCallback callback, Object response) {
        try {
            // The TtsTaskStatus result is passed through unchanged, along with the error code and
            // message.
            Type jsonType = new TypeToken<KarResponseInfo<TtsTaskStatus>>() {
            }.getType();
            KarResponseInfo<TtsTaskStatus> info = (KarResponseInfo<TtsTaskStatus>) JsonTool.fromJson(response.toString(), jsonType);
            callback.onResponse(info.getErrorCode(), info.getMessage(), info.getResult());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private void parseResourceTextResponse(ResourceTextCallback callback, Object response) {
        try {
            // The result is parsed as a map of string keys to string values.
            Type jsonType = new TypeToken<KarResponseInfo<Map<String,String>>>() {
            }.getType();
            KarResponseInfo<Map<String,String>> info = (KarResponseInfo<Map<String,String>>) JsonTool.fromJson(response.toString(), jsonType);
            callback.onResponse(info.getErrorCode(), info.getMessage(), info.getResult());
        } catch (Exception e) {
            callback.onError(e);
        }

    }


    private void parseOralEvaluateResponse(OralEvaluateCallback callback, Object response) {
        try {
            // This reply is not wrapped in KarResponseInfo, and no error code or message reaches
            // the callback.
            Type jsonType = OralEvaluaterResponse.class;
            OralEvaluaterResponse info = (OralEvaluaterResponse) JsonTool.fromJson(response.toString(), jsonType);
            // Only the engine result's lines are forwarded. If the engine result is absent, the
            // NullPointerException is caught and goes to onError.
            callback.onResponse(info.getEngineResult().getLines());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private void parseAuditionInfoResponse(AuditionInfoCallback callback, Object response) {
        try {
            // The AuditionInfo result is passed through unchanged, along with the error code and
            // message.
            Type jsonType = new TypeToken<KarResponseInfo<AuditionInfo>>() {
            }.getType();
            KarResponseInfo<AuditionInfo> info = (KarResponseInfo<AuditionInfo>) JsonTool.fromJson(response.toString(), jsonType);
            callback.onResponse(info.getErrorCode(), info.getMessage(), info.getResult());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * 将返回的十六进制音频数据写入临时文件，并回调文件路径
     */
    private void parseAuditionStreamResponse(GetAuditionStreamCallback callback, Object response) {
        // fos starts as null so the finally block can tell whether the file was ever opened.
        FileOutputStream fos = null;
        // The target path is the same fixed file on external storage every time, so each
        // successful audition replaces the previous one.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + relativePath;
        try {
            Type jsonType = new TypeToken<KarResponseInfo<String>>() {
            }.getType();
            KarResponseInfo<String> info = (KarResponseInfo<String>) JsonTool.fromJson(response.toString(), jsonType);
            String hexString = info.getResult();
            // When the result is null, nothing is written and the callback gets a null path
            // together with the error code and message.
            if (hexString == null) {
                callback.onResponse(info.getErrorCode(), info.getMessage(), null);
            } else {
                // The result string is converted to bytes before any file is opened, so a
                // conversion failure leaves the existing file untouched.
                byte[] fileContent = StringByteUtils.hexStringToBytes(hexString);
                File file = new File(filePath);
                // Opening a FileOutputStream this way truncates any existing file at the path
                // before the new bytes are written.
                fos = new FileOutputStream(file);
                fos.write(fileContent);
                // The callback runs before finally closes the stream. Because FileOutputStream is
                // unbuffered, the bytes have already been written when the path is handed over.
                callback.onResponse(info.getErrorCode(), info.getMessage(), filePath);
            }
        } catch (Exception e) {
            // A failure in parsing, in conversion, or in opening or writing the file is reported
            // through onError.
            callback.onError(e);
        } finally {
            // The stream is closed only if it was opened. A failure to close is printed and not
            // reported to the callback.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * ctts返回数据解析
     * @param callback
     * @param response
     */
    private void parseCttsStatus(HttpCallback callback, Object response) {
        // The reply result is parsed into CttsStatusBean.
        try {
            Type jsonType = new TypeToken<KarResponseInfo<CttsStatusBean>>() {
            }.getType();
            KarResponseInfo<CttsStatusBean> info = (KarResponseInfo<CttsStatusBean>) JsonTool.fromJson(response.toString(), jsonType);
            if (callback != null) {
                // This HttpCallback form takes the error code and the typed status bean, with no
                // message.
                callback.onResponse(info.getErrorCode(),info.getResult());
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Appended to the external storage directory to form the audition file path. It is used only
     * by parseAuditionStreamResponse.
     */
    private static final String relativePath = "/temp.mp3";

}
