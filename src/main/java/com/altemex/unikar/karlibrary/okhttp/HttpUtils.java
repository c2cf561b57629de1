/*
 * Builds and sends the app's HTTP requests to three services: user accounts, media and devices,
 * and group messaging. Each public method covers one endpoint. It gathers values from its
 * arguments and from stored preferences (account id, access token, current udid, device key),
 * signs a chosen list of them, and packs the result as query text, form fields, a reportJsonStr
 * JSON wrapper or a raw JSON body. It then hands the request to the OkHttpUtils singleton. Replies
 * never come back as return values; they arrive later through the OkCallBack, and the tag passes
 * through unchanged. Most device and playlist methods share getDeviceAppkey to resolve a device's
 * key from the stored device list.
 */
package com.altemex.unikar.karlibrary.okhttp;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.altemex.unikar.karlibrary.model.AddFavorite;
import com.altemex.unikar.karlibrary.model.AlarmInfoBean;
import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.unikar.karlibrary.model.HotWord;
import com.altemex.unikar.karlibrary.model.MediaUrl;
import com.altemex.unikar.karlibrary.model.MusicCommonInfo;
import com.altemex.unikar.karlibrary.model.MusicItem;
import com.altemex.unikar.karlibrary.model.SignatureBean;
import com.altemex.unikar.karlibrary.model.TCL;
import com.altemex.unikar.karlibrary.model.TransferOrder;
import com.altemex.unikar.karlibrary.model.UserInfo;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils.OkCallBack;
import com.altemex.unikar.karlibrary.util.JsonParseUtil;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.unikar.karlibrary.util.SignatureUtil;
import com.altemex.unikar.karlibrary.util.UserInfoUtils;
import com.altemex.unikar.karlibrary.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/**
 * The class keeps no fields of its own. The only state its methods share is what the preference
 * helpers return, and every method reads the account id, token and udid afresh on each call
 * instead of caching them here.
 */
public class HttpUtils {

    /**
     * 登录
     *
     * @param account  手机号
     * @param password 密码
     */
    public static void login(Context context, String tag, String account, String password, OkCallBack okCallBack) {
        // The password is hashed with Utils.string2md5 before it reaches the signing bean, so the
        // plain text never goes into SignatureUtil or the request. Registration and reset use the
        // same hashing step.
        String pwd = Utils.string2md5(password);
        SignatureBean bean = new SignatureBean();
        bean.setAccount(account);
        bean.setPassword(pwd);
        // getSignature with the "case_login" key returns a second bean holding the subsystem id,
        // client id, timestamp and signature. The form fields below are read from that returned
        // bean, not from the one built above, so the password sent is whatever the returned bean
        // carries.
        SignatureBean signatureBean = SignatureUtil.getSignature(context, "case_login", bean);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", signatureBean.getSubsystemId());
        parmaters.put("clientId", signatureBean.getClientId());
        parmaters.put("timestamp", signatureBean.getTimestamp());
        parmaters.put("signature", signatureBean.getSignature());
        // The account goes out exactly as passed in, while the password comes from the signed
        // bean. If the signing case changes which fields it fills, these two lines must be
        // adjusted to match.
        parmaters.put("account", account);
        parmaters.put("password", signatureBean.getPassword());
        // postAsynWithPic is not used here; postAsyn returns at once and reports success or
        // failure only through okCallBack, with the tag handed along for the request.
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v1/user/login", parmaters, okCallBack);
    }

    /**
     * 根据fresh token id获取access token
     *
     * @param flushTokenId flush token id
     * @param callBack
     */
    public static void getAccessToken(String flushTokenId, Context context, String tag, OkCallBack callBack) {
        // Only the flush token goes into the signing bean for the "case_get_accesstoken" case. The
        // form carries the four common signing fields plus that token, read back from the returned
        // bean.
        SignatureBean bean = new SignatureBean();
        bean.setFlushToken(flushTokenId);
        SignatureBean signatureBean = SignatureUtil.getSignature(context, "case_get_accesstoken", bean);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", signatureBean.getSubsystemId());
        parmaters.put("clientId", signatureBean.getClientId());
        parmaters.put("timestamp", signatureBean.getTimestamp());
        parmaters.put("signature", signatureBean.getSignature());
        parmaters.put("flushToken", signatureBean.getFlushToken());
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v1/token/get_access_token", parmaters, callBack);
    }

    /**
     * 根据fresh token id刷新access token
     *
     * @param flushTokenId flush token id
     * @param accessToken  access token
     */
    public static void refreshAccessToken(String flushTokenId, String accessToken, Context context, String tag,
                                          OkCallBack callBack) {
        SignatureBean bean = new SignatureBean();
        bean.setFlushToken(flushTokenId);
        bean.setAccessToken(accessToken);
        // Both tokens go into the bean signed under "case_check_accesstoken", but only the access
        // token is added as a form field. The flush token is not sent as a field of its own here.
        SignatureBean signatureBean = SignatureUtil.getSignature(context, "case_check_accesstoken", bean);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", signatureBean.getSubsystemId());
        parmaters.put("clientId", signatureBean.getClientId());
        parmaters.put("timestamp", signatureBean.getTimestamp());
        parmaters.put("signature", signatureBean.getSignature());
        parmaters.put("accessToken", signatureBean.getAccessToken());
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v1/token/refresh_access_token", parmaters, callBack);
    }

    /**
     * 本手机绑定哪些音响
     *
     * @param accessToken
     * @param account     手机号
     */
    public static void getKar(String accessToken, String account, Context context, String tag, OkCallBack callBack) {
        // path starts empty and is filled inside the try, because URLEncoder.encode declares
        // UnsupportedEncodingException. If that is thrown, path stays empty and the GET goes to
        // the bare media-service base.
        String path = "";
        try {
            // The access token is percent-encoded because it sits in a query string, where
            // characters such as '+', '/' or '=' have meaning. The phone id and mobile number are
            // inserted as they are.
            path = String.format("/user/login/getka?accessTk=%s&udid=%s&mobile=%s", URLEncoder.encode(accessToken, "UTF-8"), Utils.getPhoneID(context), account);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every GET helper in this class builds its full address by appending a formatted path to
        // the same media-service base. Each path therefore starts with a slash.
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 本手机绑定哪些音响
     *
     * @param accessToken
     */
    public static void queryKar(String accessToken, Context context, String tag, OkCallBack callBack) {
        String path = "";
        try {
            // Works like getKar without the mobile number: the encoded token and this phone's id
            // identify the caller.
            path = String.format("/user/login/queryka?accessTk=%s&udid=%s", URLEncoder.encode(accessToken, "UTF-8"), Utils.getPhoneID(context));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 使用手机号注册账号
     *
     * @param account    手机号，必填
     * @param verifyCode 验证码，必填
     * @param password   密码，必填
     */
    public static void registAccount(String account, String verifyCode, String password, Context context, final String tag, final OkCallBack callBack) {
        // Registration signs three values in this order: account, verification code, hashed
        // password. The form fields below carry the same three values, so any change to what is
        // sent needs the same change to this list.
        String pwd = Utils.string2md5(password);
        // constructionTcl supplies the subsystem id, client id and timestamp used in the form. The
        // signature computed from it is stored back on the same object before its fields are read,
        // so signature and timestamp come from one instance.
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        targets.add(account);
        targets.add(verifyCode);
        targets.add(pwd);
        String signature = SignatureUtil.getCommonSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        // subSysId and timestamp are converted with String.valueOf because the form map holds only
        // strings.
        parmaters.put("subsystemId", String.valueOf(tcl.getSubSysId()));
        parmaters.put("clientId", tcl.getClientId());
        parmaters.put("timestamp", String.valueOf(tcl.getTimestamp()));
        parmaters.put("signature", tcl.getSignature());
        parmaters.put("userCell", account);
        parmaters.put("phoneCode", verifyCode);
        parmaters.put("password", pwd);
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v1/phone/register_user", parmaters, callBack);
    }

    /**
     * 使用手机号注册账号(New)
     */
    public static void registAccountNew(int templateId, String areaCode, String userCell, String verifyCode, String password, Context context, final String tag, final OkCallBack callBack) {
        // Signs the same values as registAccount: user cell, code and hashed password, in that
        // order. The optional template id and area code added further down are not in the signed
        // list.
        String pwd = Utils.string2md5(password);
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        targets.add(userCell);
        targets.add(verifyCode);
        targets.add(pwd);
        String signature = SignatureUtil.getCommonSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", String.valueOf(tcl.getSubSysId()));
        parmaters.put("clientId", tcl.getClientId());
        parmaters.put("timestamp", String.valueOf(tcl.getTimestamp()));
        parmaters.put("signature", tcl.getSignature());
        parmaters.put("userCell", userCell);
        parmaters.put("phoneCode", verifyCode);
        parmaters.put("password", pwd);
        // A negative templateId means the field is left out. For example, -1 omits smsTemplateId,
        // while 0 is sent as "0".
        if (templateId >= 0) {
            parmaters.put("smsTemplateId", String.valueOf(templateId));
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one omits phoneAreaCode.
        if (!TextUtils.isEmpty(areaCode)) {
            parmaters.put("phoneAreaCode", areaCode);
        }
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v2/phone/register_user", parmaters, callBack);
    }

    /**
     * 获取手机验证码
     *
     * @param account
     */
    public static void getVeriCode(String account, Context context, String tag, final OkCallBack callBack) {
        // Requesting a code signs only the phone number. The form holds the four signing fields
        // plus userCell.
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        targets.add(account);
        String signature = SignatureUtil.getCommonSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", String.valueOf(tcl.getSubSysId()));
        parmaters.put("clientId", tcl.getClientId());
        parmaters.put("timestamp", String.valueOf(tcl.getTimestamp()));
        parmaters.put("signature", tcl.getSignature());
        parmaters.put("userCell", account);
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v1/phone/send_phone_code", parmaters, callBack);
    }

    /**
     * 获取手机验证码（New）
     *
     * @param templateId 短信模板ID，小于0时不传
     * @param areaCode   国家/地区区号，为空时不传
     * @param userCell   手机号
     */
    public static void getVeriCodeNew(int templateId, String areaCode, String userCell, Context context, String tag, final OkCallBack callBack) {
        // Signs only userCell. The template id and area code follow the same optional rules as
        // registAccountNew and stay outside the signed list.
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        targets.add(userCell);
        String signature = SignatureUtil.getCommonSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", String.valueOf(tcl.getSubSysId()));
        parmaters.put("clientId", tcl.getClientId());
        parmaters.put("timestamp", String.valueOf(tcl.getTimestamp()));
        parmaters.put("signature", tcl.getSignature());
        parmaters.put("userCell", userCell);
        if (templateId >= 0) {
            parmaters.put("smsTemplateId", String.valueOf(templateId));
        }
        if (!TextUtils.isEmpty(areaCode)) {
            parmaters.put("phoneAreaCode", areaCode);
        }
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v2/phone/send_phone_code", parmaters, callBack);
    }

    /**
     * 判断账号是否存在
     */
    public static void checkAccount(String account, final Context context, final String tag, final OkCallBack callBack) {
        // The "case_check_account" bean holds only the account. The account sent is the argument
        // itself, not a value read back from the returned bean.
        SignatureBean bean = new SignatureBean();
        bean.setAccount(account);
        SignatureBean signatureBean = SignatureUtil.getSignature(context, "case_check_account", bean);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", signatureBean.getSubsystemId());
        parmaters.put("clientId", signatureBean.getClientId());
        parmaters.put("timestamp", signatureBean.getTimestamp());
        parmaters.put("signature", signatureBean.getSignature());
        parmaters.put("account", account);
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v1/user/is_user_exist", parmaters, callBack);
    }

    /**
     * 密码重置
     *
     * @param account
     * @param verifyCode
     * @param password
     */
    public static void resetPassword(String account, String verifyCode, String password, Context context, String tag,
                                     final OkCallBack callBack) {
        // Reset signs account, code and hashed password in the same order as registration, and
        // sends them under the userCell, phoneCode and password field names.
        String pwd = Utils.string2md5(password);
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        targets.add(account);
        targets.add(verifyCode);
        targets.add(pwd);
        String signature = SignatureUtil.getCommonSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", String.valueOf(tcl.getSubSysId()));
        parmaters.put("clientId", tcl.getClientId());
        parmaters.put("timestamp", String.valueOf(tcl.getTimestamp()));
        parmaters.put("signature", tcl.getSignature());
        parmaters.put("userCell", account);
        parmaters.put("phoneCode", verifyCode);
        parmaters.put("password", pwd);
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v1/phone/reset_pwd", parmaters, callBack);
    }

    /**
     * 密码重置(New)
     */
    public static void resetPasswordNew(int templateId, String areaCode, String userCell, String verifyCode, String password, Context context, String tag,
                                        final OkCallBack callBack) {
        // Same as resetPassword, plus the optional template id (sent only when >= 0) and area code
        // (sent only when non-empty). Neither optional value is signed.
        String pwd = Utils.string2md5(password);
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        targets.add(userCell);
        targets.add(verifyCode);
        targets.add(pwd);
        String signature = SignatureUtil.getCommonSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", String.valueOf(tcl.getSubSysId()));
        parmaters.put("clientId", tcl.getClientId());
        parmaters.put("timestamp", String.valueOf(tcl.getTimestamp()));
        parmaters.put("signature", tcl.getSignature());
        parmaters.put("userCell", userCell);
        parmaters.put("phoneCode", verifyCode);
        parmaters.put("password", pwd);
        if (templateId >= 0) {
            parmaters.put("smsTemplateId", String.valueOf(templateId));
        }
        if (!TextUtils.isEmpty(areaCode)) {
            parmaters.put("phoneAreaCode", areaCode);
        }
        OkHttpUtils.getInstance().postAsyn(context, tag,
                "http://user.backend.example:80/rest/v2/phone/reset_pwd", parmaters, callBack);
    }

    /**
     * 绑定设备
     *
     * @param verCode 识别码
     */
    public static void bindDevice(String verCode, Context context, String tag, OkCallBack callBack) {
        // The stored access token is percent-encoded for the query string. If encoding throws, the
        // empty catch leaves the value exactly as it was read from preferences.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }
        String phoneID = Utils.getPhoneID(context);
        // Binding is a GET whose query carries the stored account id, the identification code as
        // given, the encoded token and this phone's id.
        String path = String.format("/user/bind3?karAccount=%s&idenCode=%s&token=%s&mobileUdid=%s", SharedPreferencesHelper.getAccountId(context), verCode,
                accessToken, phoneID);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 解绑设备
     *
     * @param udid
     */
    public static void geUbindDevice(String udid, Context context, String tag, OkCallBack callBack) {
        // The device key is looked up through getDeviceAppkey using the udid being unbound. That
        // helper falls back to the stored current device key when the udid is not in the saved
        // device list.
        String path = String.format("/user/unbind?karAccount=%s&udid=%s&dAppkey=%s", SharedPreferencesHelper.getAccountId(context), udid,
                getDeviceAppkey(udid, context));
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 设备列表
     */
    public static void getMyBindDevice(Context context, String tag, OkCallBack callBack) {
        // Only the stored account id is sent; this query attaches no token or signature.
        String path = String.format("/user/qbind?karAccount=%s", SharedPreferencesHelper.getAccountId(context));
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 批量获取设备信息(New)
     *
     * @param targets
     */
    public static void getDeviceInfoNew(Context context, String tag, List<DeviceUniqueInfo> targets, OkCallBack callBack) {
        // For batch lookups the signed list holds each device's dAppkey and then its udid, in list
        // order. Two devices A and B give [A.key, A.udid, B.key, B.udid]. The same list is
        // serialized whole as the target field, so the signed order follows the target order.
        TCL tcl = Utils.constructionTcl(context);
        List<String> params = new ArrayList<>();
        for (DeviceUniqueInfo device : targets) {
            params.add(device.getdAppkey());
            params.add(device.getUdid());
        }
        // The signature is stored on the TCL, which is then serialized whole into the "tcl" form
        // field. The account methods above instead split these values into separate fields.
        tcl.setSignature(SignatureUtil.getSignature(tcl, params));
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("target", JsonParseUtil.object2Json(targets));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/user/login/getdi", parmaters, callBack);
    }

    /**
     * 获取单个或多个设备信息
     *
     * @param udid
     */
    public static void getDeviceInfo(Context context, String tag, String udid, OkCallBack callBack) {
        // GET form of the device-info lookup with the encoded token. udid is inserted as given, so
        // whatever text the caller passes, one id or several, reaches the query unchanged.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }
        String path = String.format("/user/login/getdi?udid=%s&tk=%s", udid, accessToken);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 批量获取设备状态信息(New)
     *
     * @param targets
     */
    public static void getDeviceStatusNew(Context context, String tag, List<DeviceUniqueInfo> targets, OkCallBack callBack) {
        // Signs and builds its payload exactly as getDeviceInfoNew does, but sends it to the
        // device-status path.
        TCL tcl = Utils.constructionTcl(context);
        List<String> params = new ArrayList<>();
        for (DeviceUniqueInfo device : targets) {
            params.add(device.getdAppkey());
            params.add(device.getUdid());
        }
        tcl.setSignature(SignatureUtil.getSignature(tcl, params));
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("target", JsonParseUtil.object2Json(targets));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/user/login/showDeviceInfo", parmaters, callBack);
    }


    /**
     * 查询设备状态信息
     *
     * @param udids
     */
    public static void getDeviceStatus(Context context, String tag, String udids, OkCallBack callBack) {
        // The appKey here comes from Utils.getAppkey, not getDeviceAppkey, so it is the same value
        // whichever devices are queried.
        String appKey = Utils.getAppkey();
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }
        // udids is inserted into the query exactly as given, alongside the encoded token.
        String path = String.format("/user/login/showDeviceInfo?udid=%s&tk=%s&appKey=%s", udids, accessToken, appKey);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 获取音频分类
     *
     * @param album
     * @param subfolder
     */
    public static void loadData(String album, String subfolder, Context context, String tag, OkCallBack callBack) {
        // Neither album nor subfolder is encoded before going into the query, so callers must pass
        // text that is already query-safe.
        String path = String.format("/tb/queryFL?album=%s&subfolder=%s", album, subfolder);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 播放歌曲
     *
     * @param fid
     */
    public static void play(long fid, Context context, String tag, OkCallBack callBack) {
        // fid is a long formatted with %s, which gives its decimal digits. The account id, udid
        // and device key all come from stored preferences, so the request targets the stored
        // device.
        String path = String.format("/tb/cp?karAccount=%s&udid=%s&fid=%s&dAppkey=%s", SharedPreferencesHelper.getAccountId(context),
                SharedPreferencesHelper.getUdId(context), fid, SharedPreferencesHelper.getDeviceAppkey(context));
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 播放歌曲(New)
     */
    public static void playNew(long fid, String albumID, String plType, Context context, String tag, OkCallBack callBack) {
        // An album id of "0" becomes an empty albumId value before the query is built; any other
        // value passes through unchanged. Because equals is called on albumID, it must not be
        // null.
        if (albumID.equals("0")) {
            albumID = "";
        }
        String path = String.format("/v1/tb/cp?karAccount=%s&udid=%s&fid=%s&dAppkey=%s&albumId=%s&plType=%s", SharedPreferencesHelper.getAccountId(context),
                SharedPreferencesHelper.getUdId(context), fid, SharedPreferencesHelper.getDeviceAppkey(context), albumID, plType);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 获取专辑列表
     */
    public static void loadData(Context context, String tag, OkCallBack callBack) {
        // This overload of loadData takes no filters and requests the album list. The
        // album/subfolder overload requests categories instead.
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc/tb/queryAlbum",
                callBack);
    }

    /**
     * 获取标签列表
     *
     * @param context
     * @param type
     * @param tagQuery
     * @param okCallBack
     */
    public static void getTagList(Context context, String type, String tagQuery, String tag, OkCallBack okCallBack) {
        // A null or empty tagQuery is set to "" so that the signed list and the category field
        // carry the same non-null value.
        if (TextUtils.isEmpty(tagQuery)) {
            tagQuery = "";
        }
        TCL tcl = Utils.constructionTcl(context);
        // getDeviceAppkey is called with an empty udid, so it matches a stored entry only if that
        // entry's udid is empty. Otherwise it returns the stored current device key.
        String deviceAppkey = getDeviceAppkey("", context);
        // Signed order is account id, device key, category, type. The form repeats the same four
        // values under ka, dAppkey, category and type.
        List<String> params = new ArrayList<>();
        params.add(SharedPreferencesHelper.getAccountId(context));
        params.add(deviceAppkey);
        params.add(tagQuery);
        params.add(type);
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("dAppkey", deviceAppkey);
        parmaters.put("category", tagQuery);
        parmaters.put("type", type);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/content/queryTagList", parmaters, okCallBack);
    }

    /**
     * 获取该专辑名下的音频
     *
     * @param name
     * @param context
     * @param tag
     * @param callBack
     */
    public static void getAudio(Context context, String name, int pageIndex, int pageSize, String tag, OkCallBack callBack) {
        // Paged tag content: pageIndex and pageSize are ints formatted as decimal text, and name
        // is inserted without encoding.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }
        String path = String.format("/content/queryTagContent?t=%s&name=%s&ka=%s&pageIndex=%s&pageSize=%s&dAppkey=%s", accessToken, name, SharedPreferencesHelper.getAccountId(context),
                pageIndex, pageSize, SharedPreferencesHelper.getDeviceAppkey(context));
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 获取该专辑名下的音频
     *
     * @param callBack
     */
    public static void getAudioNew(Context context, String name, int pageIndex, int pageSize, String albumID, String tag, OkCallBack callBack) {
        // Same as getAudio plus an albumId parameter, sent to the album-content path under v1.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }
        String path = String.format("/v1/content/queryAlbumContent?t=%s&name=%s&ka=%s&pageIndex=%s&pageSize=%s&dAppkey=%s&albumId=%s", accessToken, name, SharedPreferencesHelper.getAccountId(context),
                pageIndex, pageSize, SharedPreferencesHelper.getDeviceAppkey(context), albumID);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 根据关键字搜索音频
     *
     * @param keyWord
     * @param context
     * @param tag
     * @param callBack
     */
    public static void getSearch(Context context, String keyWord, int pageIndex, int pageSize, String tag,
                                 OkCallBack callBack) {
        // The appKey sent is resolved through getDeviceAppkey with an empty udid, which yields the
        // stored device key unless a stored entry has an empty udid.
        String appKey = getDeviceAppkey("", context);
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");

            // When SharedPreferencesUtils.isTWLanguage returns true, the keyword is first passed
            // through JChineseConvertor's t2s. This has to happen before percent-encoding, because
            // the converter works on the raw characters. An IOException from the converter is
            // printed and the keyword keeps its original text.
            if (SharedPreferencesUtils.isTWLanguage(context)) {
                try {
                    keyWord = JChineseConvertor.getInstance().t2s(keyWord);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The keyword is encoded last, so the converted text, not the original, goes into the
            // query.
            keyWord = URLEncoder.encode(keyWord, "UTF-8");
        } catch (Exception e) {
        }
        String path = String.format("/content/search?appKey=%s&keyword=%s&t=%s&ka=%s&pageIndex=%s&pageSize=%s", appKey, keyWord, accessToken, SharedPreferencesHelper.getAccountId(context),
                pageIndex, pageSize);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 设备的动态交互情况（New）
     *
     * @param context
     * @param offset
     * @param startTime
     * @param body
     * @param tag
     * @param callBack
     */
    public static void getInteractNew(Context context, int offset, String startTime, List<DeviceUniqueInfo> body, String tag, OkCallBack callBack) {
        // Signed order: each device's dAppkey and udid in list order, then account id, offset and
        // start time. For one device and offset 20 the list is [key, udid, account, "20",
        // startTime].
        TCL tcl = Utils.constructionTcl(context);
        List<String> params = new ArrayList<>();
        for (DeviceUniqueInfo device : body) {
            params.add(device.getdAppkey());
            params.add(device.getUdid());
        }
        params.add(SharedPreferencesHelper.getAccountId(context));
        params.add(String.valueOf(offset));
        params.add(startTime);
        tcl.setSignature(SignatureUtil.getSignature(tcl, params));
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        // body is sent whole as the target field and offset as decimal text, the same values
        // signed above.
        parmaters.put("target", JsonParseUtil.object2Json(body));
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("offset", String.valueOf(offset));
        parmaters.put("startTime", startTime);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/user/query/moment", parmaters, callBack);
    }

    /**
     * 设备的动态交互情况
     *
     * @param tag
     * @param callBack
     */
    public static void getInteract(Context context, int offset, String startTime, String udidList, String tag,
                                   OkCallBack callBack) {
        // GET form of the interaction query. The caller supplies udidList as one string, and no
        // signature is computed.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }
        String path = String.format("/user/query/moment?t=%s&ka=%s&offset=%s&startTime=%s&udidList=%s", accessToken, SharedPreferencesHelper.getAccountId(context),
                offset, startTime, udidList);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 查询音频的收藏状态
     *
     * @param context
     * @param tag
     * @param musicCommonInfo
     * @param udidList
     * @param callBack
     */
    public static void getCollection(Context context, int cts, MusicCommonInfo musicCommonInfo, List<String> udidList, String tag, OkCallBack callBack) {
        // The device key comes from the first udid in udidList when the list has entries,
        // otherwise from the stored current udid. For example, ["u1","u2"] uses u1's key.
        String appKey = "";
        if (udidList != null && udidList.size() > 0) {
            appKey = getDeviceAppkey(udidList.get(0), context);
        } else {
            appKey = getDeviceAppkey(SharedPreferencesHelper.getUdId(context), context);
        }
        // AddFavorite only holds the TCL and the item here. The TCL is read back from it both for
        // signing and for the tcl field.
        AddFavorite addFavorite = new AddFavorite();
        addFavorite.setTcl(Utils.constructionTcl(context));
        addFavorite.setMusicCommonInfo(musicCommonInfo);
        // Signed order is rp, every udid in udidList (none if the list is null), user type, cts,
        // device key. Two udids therefore give six signed values: rp, u1, u2, userType, cts, key.
        List<String> params = new ArrayList<>();
        params.add(musicCommonInfo.getRp());
        if (udidList != null) {
            params.addAll(udidList);
        }
        params.add(String.valueOf(musicCommonInfo.getUserType()));
        params.add(String.valueOf(cts));
        params.add(appKey);
        String signature = SignatureUtil.getSignature(addFavorite.getTcl(), params);
        addFavorite.getTcl().setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(addFavorite.getTcl()));
        parmaters.put("uidList", musicCommonInfo.getUid());
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("cts", String.valueOf(cts));
        parmaters.put("rp", musicCommonInfo.getRp());
        parmaters.put("dAppkey", appKey);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/favo/query", parmaters, callBack);
    }

    /**
     * 控制音频播放
     *
     * @param command
     * @param tag
     * @param callBack
     */
    public static void operateMusic(Context context, int command, String tag, OkCallBack callBack) {
        // Playback control GET: command is an int sent as decimal text, aimed at the stored udid
        // with the stored device key.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }
        String path = String.format("/inter/player?t=%s&ka=%s&command=%s&udid=%s&dAppkey=%s", accessToken, SharedPreferencesHelper.getAccountId(context),
                command, SharedPreferencesHelper.getUdId(context), SharedPreferencesHelper.getDeviceAppkey(context));
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 批量获取设备状态信息（New）
     *
     * @param context
     * @param targets
     * @param tag
     * @param okCallBack
     */
    public static void queryDeviceStatusNew(Context context, List<DeviceUniqueInfo> targets, String tag, OkCallBack okCallBack) {
        // Signs and builds its payload exactly as getDeviceInfoNew does, but sends it to the
        // qDeviceStatus path.
        TCL tcl = Utils.constructionTcl(context);
        List<String> params = new ArrayList<>();
        for (DeviceUniqueInfo device : targets) {
            params.add(device.getdAppkey());
            params.add(device.getUdid());
        }
        tcl.setSignature(SignatureUtil.getSignature(tcl, params));
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("target", JsonParseUtil.object2Json(targets));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/user/login/qDeviceStatus", parmaters, okCallBack);
    }

    /**
     * 查询设备状态信息
     *
     * @param udidList
     */
    public static void queryDeviceStatus(Context context, String udidList, String tag, OkCallBack okCallBack) {

        // 逗号分隔，最多取前100个
        if (udidList != null) {
            // The list is cut to at most 100 comma-separated ids by rebuilding it. Each kept id
            // gets a trailing comma, and the final comma is removed afterwards. "a,b,c" builds
            // "a,b,c," and substring returns "a,b,c". split also drops trailing empty parts, so
            // "a,b," becomes "a,b". An empty string splits into one empty part and comes out empty
            // again.
            String[] temp = udidList.split(",");
            if (temp != null && temp.length > 0) {
                udidList = "";
                for (int i = 0; i < temp.length; i++) {
                    // The break fires at index 100, before the 101st id, so indices 0 through 99
                    // are kept; a list of 150 ids is trimmed to its first 100.
                    if (i >= 100) {
                        break;
                    }
                    udidList += temp[i] + ",";
                }
                udidList = udidList.substring(0, udidList.length() - 1);
            }
        }
        // A null udidList skips the trimming above and is formatted as it stands.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        try {
            accessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (Exception e) {
        }
        // This GET uses the app-level key from Utils.getAppkey, like getDeviceStatus, not a
        // per-device key.
        String path = String.format("/user/login/qDeviceStatus?tk=%s&appKey=%s&udid=%s", accessToken, Utils.getAppkey(), udidList);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, okCallBack);
    }

    /**
     * 删除收藏的音频
     *
     * @param context
     * @param tag
     * @param musicCommonInfo
     * @param callBack
     */
    public static void deleteFavorite(Context context, String tag, MusicCommonInfo musicCommonInfo, OkCallBack callBack) {
        // The device key is looked up with the item's uid. Signed order is rp, uid, user type,
        // fID, device key, and the form sends the same five values.
        String deviceAppkey = getDeviceAppkey(musicCommonInfo.getUid(), context);
        AddFavorite addFavorite = new AddFavorite();
        addFavorite.setTcl(Utils.constructionTcl(context));
        addFavorite.setMusicCommonInfo(musicCommonInfo);
        List<String> params = new ArrayList<>();
        params.add(musicCommonInfo.getRp());
        params.add(musicCommonInfo.getUid());
        params.add(String.valueOf(musicCommonInfo.getUserType()));
        params.add(String.valueOf(musicCommonInfo.getfID()));
        params.add(deviceAppkey);
        String signature = SignatureUtil.getSignature(addFavorite.getTcl(), params);
        addFavorite.getTcl().setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(addFavorite.getTcl()));
        parmaters.put("uid", musicCommonInfo.getUid());
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("fID", String.valueOf(musicCommonInfo.getfID()));
        parmaters.put("rp", musicCommonInfo.getRp());
        parmaters.put("dAppkey", deviceAppkey);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/favo/delete", parmaters, callBack);
    }

    /**
     * 添加收藏的音频
     *
     * @param context
     * @param musicCommonInfo
     */
    public static void addFavorite(Context context, String tag, MusicCommonInfo musicCommonInfo, OkCallBack callBack) {
        // Signed order for adding is name, rp, type, uid, user type, fID, device key. The item
        // itself goes out as JSON in favoInfo, so every signed value except the device key is one
        // that object carries.
        String deviceAppkey = getDeviceAppkey(musicCommonInfo.getUid(), context);
        AddFavorite addFavorite = new AddFavorite();
        addFavorite.setTcl(Utils.constructionTcl(context));
        addFavorite.setMusicCommonInfo(musicCommonInfo);
        List<String> params = new ArrayList<>();
        params.add(musicCommonInfo.getName());
        params.add(musicCommonInfo.getRp());
        params.add(musicCommonInfo.getType());
        params.add(musicCommonInfo.getUid());
        params.add(String.valueOf(musicCommonInfo.getUserType()));
        params.add(String.valueOf(musicCommonInfo.getfID()));
        params.add(deviceAppkey);
        String signature = SignatureUtil.getSignature(addFavorite.getTcl(), params);
        addFavorite.getTcl().setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(addFavorite.getTcl()));
        parmaters.put("favoInfo", JsonParseUtil.object2Json(addFavorite.getMusicCommonInfo()));
        parmaters.put("dAppkey", deviceAppkey);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/favo/add", parmaters, callBack);
    }

    /**
     * 获取该专辑下的收藏音频
     *
     * @param name
     * @param context
     * @param tag
     * @param callBack
     */
    public static void getDataByAlbum(String name, Context context, String tag, OkCallBack callBack) {

        // The album name is inserted into the query without encoding.
        String path = String.format("/tb/querySF?album=%s", name);
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(Context context, final String tag, final OkCallBack callBack) {
        // Fetches the logged-in user's info using the stored account id and the encoded token.
        // searchUserInfo calls the same path for an account passed in by the caller.
        String path = "";
        try {
            path = String.format("/user/login/getui?karAccount=%s&tk=%s", SharedPreferencesHelper.getAccountId(context),
                    URLEncoder.encode(SharedPreferencesHelper.getAccessToken(context), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, callBack);
    }

    /**
     * 上传用户头像
     *
     * @param picPath
     * @param context
     * @param callBack
     */
    public static void uploadFile(String picPath, Context context, final String tag, final OkCallBack callBack) {
        // Avatar upload for the user: updateCover receives the account id in the udid position,
        // type 1 and an empty rp.
        updateCover(SharedPreferencesHelper.getAccountId(context), 1, "", picPath, context, tag, callBack);
    }

    /**
     * 更新用户信息
     *
     * @param userMap
     * @param context
     * @param okCallBack
     */
    public static void updateUsreInfo(ArrayMap<String, String> userMap, Context context, String tag,
                                      OkCallBack okCallBack) {

        // The caller's map is changed in place. The account id, the raw (unencoded) token and the
        // phone id are added, overwriting any existing keys with those names, before the whole map
        // is serialized as userInfo.
        userMap.put("karAccount", SharedPreferencesHelper.getAccountId(context));
        userMap.put("token", SharedPreferencesHelper.getAccessToken(context));
        userMap.put("udid", Utils.getPhoneID(context));
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("userInfo", JsonParseUtil.object2Json(userMap));
        // postAsynWithPic is called with a null file map, so the request carries only the userInfo
        // field.
        OkHttpUtils.getInstance().postAsynWithPic(context, tag, "http://media.backend.example/csc/user/login/updateui",
                parmaters, null, okCallBack);
    }

    /**
     * 发送消息
     */
    public static void sendMsg(Context context, String tag, String gId, String type, String msg, String url, int duration,
                               OkCallBack callBack) {
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        // fromUser defaults to "KAR User". It is replaced by the nickname only when user info
        // exists and its nickname is non-null; an empty nickname is still used.
        UserInfo userInfo = UserInfoUtils.getUserInfo(context);
        String fromUser = "KAR User";
        if (userInfo != null) {
            if (userInfo.getNickName() != null) {
                fromUser = userInfo.getNickName();
            }
        }
        List<String> targets = new ArrayList<>();
        targets.add(accessToken);
        targets.add(fromUser);
        targets.add(gId);
        targets.add(type);
        // For type "txt" the message text is signed; for any other type the url is signed instead.
        // The duration is signed in both cases. The form below branches the same way, so the two
        // blocks must change together. type must not be null, because equals is called on it.
        if (type.equals("txt")) {
            targets.add(msg);
            targets.add(String.valueOf(duration));
        } else {
            targets.add(url);
            targets.add(String.valueOf(duration));
        }
        // This overload of getSignature returns a form map that already holds the signing fields.
        // The message fields are then added to that same map.
        ArrayMap<String, String> parmaters = SignatureUtil.getSignature(context, targets);
        parmaters.put("accessToken", accessToken);
        parmaters.put("fromUser", fromUser);
        parmaters.put("groupId", gId);
        parmaters.put("type", type);
        if (type.equals("txt")) {
            parmaters.put("msg", msg);
            parmaters.put("duration", String.valueOf(duration));
        } else {
            parmaters.put("url", url);
            parmaters.put("duration", String.valueOf(duration));
        }
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://groups.backend.example:80/rest/v1/group/send_msg",
                parmaters, callBack);
    }

    /**
     * 创建群
     */
    public static void createGroup(Context context, String tag, String gId, String gName, OkCallBack callBack) {
        // Group calls sign the access token first and then the request's own values; here the
        // order is token, group id, group name. The form adds the same three values.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        List<String> targets = new ArrayList<>();
        targets.add(accessToken);
        targets.add(gId);
        targets.add(gName);
        ArrayMap<String, String> parmaters = SignatureUtil.getSignature(context, targets);
        parmaters.put("accessToken", accessToken);
        parmaters.put("groupId", gId);
        parmaters.put("groupName", gName);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://groups.backend.example:80/rest/v1/group/create_group",
                parmaters, callBack);
    }

    /**
     * 删除群
     */
    public static void deleteGroup(Context context, String tag, String gId, OkCallBack callBack) {
        // Signs the token and then the group id; the form adds the same two values.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        List<String> targets = new ArrayList<>();
        targets.add(accessToken);
        targets.add(gId);
        ArrayMap<String, String> parmaters = SignatureUtil.getSignature(context, targets);
        parmaters.put("accessToken", accessToken);
        parmaters.put("groupId", gId);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://groups.backend.example:80/rest/v1/group/del_group",
                parmaters, callBack);
    }

    /**
     * 添加设备
     */
    public static void addDevice(Context context, String tag, String gId, String dId, OkCallBack callBack) {
        // dId is passed as one string under deviceUdids. Signed order is token, group id, device
        // id.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        List<String> targets = new ArrayList<>();
        targets.add(accessToken);
        targets.add(gId);
        targets.add(dId);
        ArrayMap<String, String> parmaters = SignatureUtil.getSignature(context, targets);
        parmaters.put("accessToken", accessToken);
        parmaters.put("groupId", gId);
        parmaters.put("deviceUdids", dId);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://groups.backend.example:80/rest/v1/group/add_device",
                parmaters, callBack);
    }

    /**
     * 删除设备
     */
    public static void delDevice(Context context, String tag, String gId, String dId, OkCallBack callBack) {
        // Uses the same signed order as addDevice and is sent to the delete-device path.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        List<String> targets = new ArrayList<>();
        targets.add(accessToken);
        targets.add(gId);
        targets.add(dId);
        ArrayMap<String, String> parmaters = SignatureUtil.getSignature(context, targets);
        parmaters.put("accessToken", accessToken);
        parmaters.put("groupId", gId);
        parmaters.put("deviceUdids", dId);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://groups.backend.example:80/rest/v1/group/del_device",
                parmaters, callBack);
    }

    /**
     * 批量查询设备
     */
    public static void queryDevice(Context context, String tag, String gIds, OkCallBack callBack) {
        // gIds is signed and sent as a single string under groupIds, after the token.
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        List<String> targets = new ArrayList<>();
        targets.add(accessToken);
        targets.add(gIds);
        ArrayMap<String, String> parmaters = SignatureUtil.getSignature(context, targets);
        parmaters.put("accessToken", accessToken);
        parmaters.put("groupIds", gIds);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://groups.backend.example:80/rest/v1/group/query_device",
                parmaters, callBack);
    }

    /**
     * 搜索用户
     *
     * @param context
     * @param tag
     * @param content
     * @param okCallBack
     */
    public static void searchUser(Context context, String tag, String content, OkCallBack okCallBack) {
        // key starts as the raw content, so if encoding throws, the unencoded text is what goes
        // into the query.
        String key = content;
        try {
            key = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
        }
        String path = String.format("/user/search?key=%s&udid=%s", key, Utils.getPhoneID(context));
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, okCallBack);
    }

    /**
     * 查询用户信息
     *
     * @param context
     * @param tag
     * @param account
     * @param okCallBack
     */
    public static void searchUserInfo(Context context, String tag, String account, OkCallBack okCallBack) {
        String path = "";
        try {
            // Same path as getUserInfo, but the account comes from the argument instead of
            // preferences.
            path = String.format("/user/login/getui?karAccount=%s&tk=%s", account,
                    URLEncoder.encode(SharedPreferencesHelper.getAccessToken(context), "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://media.backend.example/csc" + path, okCallBack);
    }

    /**
     * 更改设备信息
     *
     * @param devInfo
     * @param context
     * @param tag
     * @param callBack
     */
    public static void updateDeviceInfo(ArrayMap<String, String> devInfo, Context context, String tag, OkCallBack callBack) {

        ArrayMap<String, String> parmaters = new ArrayMap<>();
        // The device key is looked up from the map's "udid" entry and written back into the
        // caller's map before the map is serialized as devInfo. As in updateUsreInfo, the upload
        // call is given no files.
        String dAppkey = getDeviceAppkey(devInfo.get("udid"), context);
        devInfo.put("dAppkey", dAppkey);
        parmaters.put("devInfo", JsonParseUtil.object2Json(devInfo));
        OkHttpUtils.getInstance().postAsynWithPic(context, tag, "http://media.backend.example/csc/user/login/updatedi", parmaters, null, callBack);
    }

    /**
     * 上传设备封面
     *
     * @param udid
     * @param picPath
     * @param callBack
     */
    public static void uploadDeviceCover(String udid, String picPath, Context context, String tag, OkCallBack callBack) {
        // Device cover upload: type 2 and an empty rp, with udid identifying the device.
        updateCover(udid, 2, "", picPath, context, tag, callBack);
    }

    /**
     * 发送语音命令
     */
    public static void transferOrder(String command, String extraValue, List<String> udids, Context context, String tag,
                                     OkCallBack callBack) {
        // The udids are joined into one comma-separated string by appending a comma after each and
        // then dropping the last character; ["a","b"] becomes "a,b".
        String udidList = "";
        for (String udid : udids) {
            udidList += udid + ",";
        }
        udidList = udidList.substring(0, udidList.length() - 1);
        String accessToken = SharedPreferencesHelper.getAccessToken(context);
        TransferOrder transferOrder = new TransferOrder();
        transferOrder.setTcl(new TransferOrder.TCL());
        transferOrder.setData(new TransferOrder.Data());
        transferOrder.getData().setUdid(udidList);
        // getDeviceAppkey receives the joined string. A stored key is found only when an entry
        // matches that whole string, which is what happens when there is a single udid.
        transferOrder.getData().setdAppkey(getDeviceAppkey(udidList, context));
        try {
            // The stored account id is parsed to an int; any parse failure sets the account to 0
            // instead.
            transferOrder.getData().setKarAccount(Integer.parseInt(SharedPreferencesHelper.getAccountId(context)));
        } catch (Exception e) {
            transferOrder.getData().setKarAccount(0);
        }
        transferOrder.getData().setCommand(command);
        transferOrder.getData().setExtraValue(extraValue);
        // This request builds its own TransferOrder.TCL from the phone id, the app key, the raw
        // access token and a fixed subsystem id string, and computes no signature. The whole order
        // object is sent as JSON under reportJsonStr.
        transferOrder.getTcl().setClientId(Utils.getPhoneID(context));
        transferOrder.getTcl().setAppKey(Utils.getAppkey());
        transferOrder.getTcl().setToken(accessToken);
        transferOrder.getTcl().setSubSysId("7");
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("reportJsonStr", JsonParseUtil.object2Json(transferOrder));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/custCMD/toDevice/",
                parmaters, callBack);
    }

    /**
     * 获取热词
     *
     * @param context
     * @param count
     * @param type
     * @param tag
     * @param callBack
     */
    public static void getHotWord(int count, String type, Context context, String tag, OkCallBack callBack) {
        // The hot-word request wraps the TCL and a Data part holding count and type in one object,
        // which is sent as reportJsonStr.
        HotWord hotWord = new HotWord();
        hotWord.setTcl(Utils.constructionTcl(context));
        hotWord.setData(new HotWord.Data());
        hotWord.getData().setCount(count);
        hotWord.getData().setType(type);
        // getSignature is given a null list, so count and type are not among the signed values.
        String signature = SignatureUtil.getSignature(hotWord.getTcl(), null);
        hotWord.getTcl().setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("reportJsonStr", JsonParseUtil.object2Json(hotWord));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/hotword/findTop",
                parmaters, callBack);
    }

    /**
     * 获取播放音频的地址
     *
     * @param resourceId
     * @param context
     * @param tag
     * @param callBack
     */
    public static void getMediaUrl(String resourceId, Context context, String tag, OkCallBack callBack) {
        // The resource id is the only value signed. The MediaUrl object, carrying the TCL and the
        // resource id, is sent whole as reportJsonStr.
        MediaUrl mediaUrl = new MediaUrl();
        mediaUrl.setTcl(Utils.constructionTcl(context));
        mediaUrl.setData(new MediaUrl.Data());
        mediaUrl.getData().setResourceId(resourceId);
        List<String> targets = new ArrayList<>();
        targets.add(mediaUrl.getData().getResourceId());
        String signature = SignatureUtil.getSignature(mediaUrl.getTcl(), targets);
        mediaUrl.getTcl().setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("reportJsonStr", JsonParseUtil.object2Json(mediaUrl));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/audio/getAudioById",
                parmaters, callBack);
    }

    /**
     * 第三方登录
     */
    public static void thirdPartyLogin(int thirdPartyId, String thirdPartyToken, String extData, Context context, String tag,
                                       OkCallBack callBack) {
        // Third-party login signs through the list-only getSignature. The order is subsystem id,
        // client id, provider id, provider token, extra data, timestamp. The resulting signature
        // is sent as its own form field and is not stored on the TCL.
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        targets.add(String.valueOf(tcl.getSubSysId()));
        targets.add(tcl.getClientId());
        targets.add(String.valueOf(thirdPartyId));
        targets.add(thirdPartyToken);
        targets.add(extData);
        targets.add(String.valueOf(tcl.getTimestamp()));
        String signature = SignatureUtil.getSignature(targets);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("subsystemId", String.valueOf(tcl.getSubSysId()));
        parmaters.put("clientId", tcl.getClientId());
        parmaters.put("thirdPartyId", String.valueOf(thirdPartyId));
        // String.valueOf turns a null token or extData into the text "null" in these form fields.
        parmaters.put("thirdPartyToken", String.valueOf(thirdPartyToken));
        parmaters.put("extData", String.valueOf(extData));
        parmaters.put("timestamp", String.valueOf(tcl.getTimestamp()));
        parmaters.put("signature", signature);
        // This is the only request in the class sent over HTTPS.
        OkHttpUtils.getInstance().postAsyn(context, tag, "https://sso.backend.example/rest/v1/third_party/login"
                , parmaters, callBack);
    }

    /**
     * 播放列表
     */
    public static void getMusicList(Context context, MusicCommonInfo musicCommonInfo, String udid, String tag,
                                    OkCallBack okCallBack) {
        // Playlist calls share a signed prefix: rp, udid, device key, user type, account id, uid.
        // The form sends the same six values under udid, dAppkey, ka, userType, uid and rp.
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        String dAppkey = getDeviceAppkey(udid, context);
        targets.add(musicCommonInfo.getRp());
        targets.add(udid);
        targets.add(dAppkey);
        targets.add(String.valueOf(musicCommonInfo.getUserType()));
        targets.add(SharedPreferencesHelper.getAccountId(context));
        targets.add(musicCommonInfo.getUid());
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("udid", udid);
        parmaters.put("dAppkey", dAppkey);
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("uid", musicCommonInfo.getUid());
        parmaters.put("rp", musicCommonInfo.getRp());
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/tb/playlist/query",
                parmaters, okCallBack);

    }

    /**
     * 按分类查询播放列表
     */
    public static void getMusicListByType(Context context, MusicCommonInfo musicCommonInfo, String udid, int plType, int cts,
                                          String tag, OkCallBack okCallBack) {
        // Adds plType and then cts after the shared six-value prefix, both to the signed list and
        // to the form.
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        String dAppkey = getDeviceAppkey(udid, context);
        targets.add(musicCommonInfo.getRp());
        targets.add(udid);
        targets.add(dAppkey);
        targets.add(String.valueOf(musicCommonInfo.getUserType()));
        targets.add(SharedPreferencesHelper.getAccountId(context));
        targets.add(musicCommonInfo.getUid());
        targets.add(String.valueOf(plType));
        targets.add(String.valueOf(cts));
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("udid", udid);
        parmaters.put("dAppkey", dAppkey);
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("uid", musicCommonInfo.getUid());
        parmaters.put("rp", musicCommonInfo.getRp());
        parmaters.put("cts", String.valueOf(cts));
        parmaters.put("plType", String.valueOf(plType));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/tb/playlist/qcpl",
                parmaters, okCallBack);
    }

    /**
     * 按分类查询播放列表（New）
     */
    public static void getMusicListByTypeNew(Context context, MusicCommonInfo musicCommonInfo, String udid, int plType, int cts,
                                             int pageNo, int pageSize, String tag, OkCallBack okCallBack) {
        // Signs the same values as getMusicListByType. pageNo and pageSize go into the form but
        // not into the signed list.
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        String dAppkey = getDeviceAppkey(udid, context);
        targets.add(musicCommonInfo.getRp());
        targets.add(udid);
        targets.add(dAppkey);
        targets.add(String.valueOf(musicCommonInfo.getUserType()));
        targets.add(SharedPreferencesHelper.getAccountId(context));
        targets.add(musicCommonInfo.getUid());
        targets.add(String.valueOf(plType));
        targets.add(String.valueOf(cts));
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("udid", udid);
        parmaters.put("dAppkey", dAppkey);
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("uid", musicCommonInfo.getUid());
        parmaters.put("rp", musicCommonInfo.getRp());
        parmaters.put("cts", String.valueOf(cts));
        parmaters.put("plType", String.valueOf(plType));
        parmaters.put("pageNo", String.valueOf(pageNo));
        parmaters.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v2/tb/playlist/qcpl",
                parmaters, okCallBack);
    }

    /**
     * 查询播放历史列表
     */
    public static void getHistoryList(Context context, MusicCommonInfo musicCommonInfo, String udid, int pageNo, int pageSize,
                                      String tag, OkCallBack okCallBack) {
        // Signs only the shared six-value prefix; the paging values are sent unsigned.
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        String dAppkey = getDeviceAppkey(udid, context);
        targets.add(musicCommonInfo.getRp());
        targets.add(udid);
        targets.add(dAppkey);
        targets.add(String.valueOf(musicCommonInfo.getUserType()));
        targets.add(SharedPreferencesHelper.getAccountId(context));
        targets.add(musicCommonInfo.getUid());
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("udid", udid);
        parmaters.put("dAppkey", dAppkey);
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("uid", musicCommonInfo.getUid());
        parmaters.put("rp", musicCommonInfo.getRp());
        parmaters.put("pageNo", String.valueOf(pageNo));
        parmaters.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v2/tb/playlist/query",
                parmaters, okCallBack);
    }

    /**
     * 播放列表跳播
     */
    public static void jumpToPlay(Context context, MusicCommonInfo musicCommonInfo, String udid, int index, String tag,
                                  OkCallBack okCallBack) {
        // Jumping signs rp, udid, device key, account id and index. User type and uid appear in
        // neither the signature nor the form.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(udid, context);
        List<String> targets = new ArrayList<>();
        targets.add(musicCommonInfo.getRp());
        targets.add(udid);
        targets.add(dAppkey);
        targets.add(SharedPreferencesHelper.getAccountId(context));
        targets.add(String.valueOf(index));
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("udid", udid);
        parmaters.put("dAppkey", dAppkey);
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("index", String.valueOf(index));
        parmaters.put("rp", musicCommonInfo.getRp());
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v2/tb/playlist/jumpTo",
                parmaters, okCallBack);
    }

    /**
     * 获取服务器时间戳
     */
    public static void getServerTimestamp(Context context, String tag, OkCallBack okCallBack) {
        // Plain GET to the user service with no token or signature.
        OkHttpUtils.getInstance().getAsyn(context, tag, "http://user.backend.example:80/timestamp.jsp", okCallBack);
    }

    /**
     * 设置休眠时长
     *
     * @param deviceId
     * @param sleepIdleTime
     */
    public static void setDeviceSleepTime(String deviceId, int sleepIdleTime, Context context, String tag, OkCallBack callBack) {
        // Signed order is deviceId, device key, sleep time. The TCL object and the data map go
        // into one map that is serialized once as reportJsonStr, so the TCL is nested inside that
        // JSON instead of sent as its own field.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(deviceId, context);
        List<String> params = new ArrayList<>();
        params.add(deviceId);
        params.add(dAppkey);
        params.add(String.valueOf(sleepIdleTime));
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("deviceId", deviceId);
        data.put("dAppkey", dAppkey);
        data.put("sleepIdleTime", sleepIdleTime);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/deviceMgr/setSleepIdleTime",
                target, callBack);
    }

    /**
     * 直接绑定设备
     *
     * @param udid
     */
    public static void directBind(String udid, Context context, String tag, OkCallBack okCallBack) {
        // Signed order is account id, udid, device key. The data part carries the same three
        // values, with the account converted to an int.
        String userId = SharedPreferencesHelper.getAccountId(context);
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(udid, context);
        List<String> params = new ArrayList<>();
        params.add(userId);
        params.add(udid);
        params.add(dAppkey);
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        // An empty stored account id becomes 0. Any other value must be numeric text, because
        // Integer.parseInt throws NumberFormatException otherwise, and the request is then never
        // sent.
        data.put("karAccount", userId.equals("") ? 0 : Integer.parseInt(userId));
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/user/direct_bind",
                target, okCallBack);
    }

    /**
     * 直接解绑设备
     *
     * @param udid
     */
    public static void directUbind(String udid, Context context, String tag, OkCallBack okCallBack) {
        // Signs and builds data exactly as directBind does, then sends to the unbind path.
        String userId = SharedPreferencesHelper.getAccountId(context);
        String dAppkey = getDeviceAppkey(udid, context);
        TCL tcl = Utils.constructionTcl(context);
        List<String> params = new ArrayList<>();
        params.add(userId);
        params.add(udid);
        params.add(dAppkey);
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        // Same rule as directBind: an empty account id becomes 0, and any other text must parse as
        // an int.
        data.put("karAccount", userId.equals("") ? 0 : Integer.parseInt(userId));
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/user/direct_unbind",
                target, okCallBack);
    }

    /**
     * 通过设备查找绑定的帐号
     *
     * @param udid
     */
    public static void searchKarByUdid(String udid, Context context, String tag, OkCallBack okCallBack) {
        // Signs the udid and its device key and sends both in the data part to look up the
        // accounts bound to that device.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(udid, context);
        List<String> params = new ArrayList<>();
        params.add(udid);
        params.add(dAppkey);
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/user/get_kar_accounts_by_udid",
                target, okCallBack);
    }

    /**
     * 指定位置追加播放列表
     *
     * @param index
     * @param item
     */
    public static void appendMusicWithIndex(Context context, MusicCommonInfo musicCommonInfo, String udid, int index,
                                            List<MusicItem> item, String tag, OkCallBack okCallBack) {
        // Each item adds its artist, name and id to the signed list before the common values. Two
        // items give six item values, followed by index, rp, udid, device key, user type, account
        // id and uid: thirteen in all. A null list contributes no item values.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(udid, context);
        List<String> params = new ArrayList<>();
        if (item != null) {
            for (MusicItem musicItem : item) {
                params.add(musicItem.getArtist());
                params.add(musicItem.getName());
                params.add(String.valueOf(musicItem.getId()));
            }
        }
        params.add(String.valueOf(index));
        params.add(musicCommonInfo.getRp());
        params.add(udid);
        params.add(dAppkey);
        params.add(String.valueOf(musicCommonInfo.getUserType()));
        params.add(SharedPreferencesHelper.getAccountId(context));
        params.add(musicCommonInfo.getUid());
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("udid", udid);
        parmaters.put("dAppkey", dAppkey);
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("uid", musicCommonInfo.getUid());
        parmaters.put("rp", musicCommonInfo.getRp());
        parmaters.put("index", String.valueOf(index));
        // The item list is sent as JSON in defPlaylist, in the same order its values were signed.
        parmaters.put("defPlaylist", JsonParseUtil.object2Json(item));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/tb/playlist/append",
                parmaters, okCallBack);
    }

    /**
     * 指定位置替换播放列表
     *
     * @param index
     * @param item
     */
    public static void replaceMusicWithIndex(Context context, MusicCommonInfo musicCommonInfo, String udid, int index,
                                             MusicItem item, String tag, OkCallBack okCallBack) {
        // Single-item version of appendMusicWithIndex: artist, name and id are signed only when
        // item is non-null, followed by the seven common values.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(udid, context);
        List<String> params = new ArrayList<>();
        if (item != null) {
            params.add(item.getArtist());
            params.add(item.getName());
            params.add(String.valueOf(item.getId()));
        }
        params.add(String.valueOf(index));
        params.add(musicCommonInfo.getRp());
        params.add(udid);
        params.add(dAppkey);
        params.add(String.valueOf(musicCommonInfo.getUserType()));
        params.add(SharedPreferencesHelper.getAccountId(context));
        params.add(musicCommonInfo.getUid());
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("udid", udid);
        parmaters.put("dAppkey", dAppkey);
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("uid", musicCommonInfo.getUid());
        parmaters.put("rp", musicCommonInfo.getRp());
        parmaters.put("index", String.valueOf(index));
        parmaters.put("item", JsonParseUtil.object2Json(item));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/tb/playlist/replace",
                parmaters, okCallBack);
    }

    /**
     * 清空播放列表
     *
     * @param musicCommonInfo
     */
    public static void clearMusicList(Context context, MusicCommonInfo musicCommonInfo, String udid, String tag,
                                      OkCallBack okCallBack) {
        // Clearing signs only the shared six-value prefix and sends no index.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(udid, context);
        List<String> params = new ArrayList<>();
        params.add(musicCommonInfo.getRp());
        params.add(udid);
        params.add(dAppkey);
        params.add(String.valueOf(musicCommonInfo.getUserType()));
        params.add(SharedPreferencesHelper.getAccountId(context));
        params.add(musicCommonInfo.getUid());
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("udid", udid);
        parmaters.put("dAppkey", dAppkey);
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("uid", musicCommonInfo.getUid());
        parmaters.put("rp", musicCommonInfo.getRp());
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/tb/playlist/clear",
                parmaters, okCallBack);
    }

    /**
     * 删除歌曲
     *
     * @param musicCommonInfo
     * @param index
     */
    public static void deleteMusicByIndex(Context context, MusicCommonInfo musicCommonInfo, String udid, List<Integer> index,
                                          String tag, OkCallBack okCallBack) {
        // Each index is signed as decimal text first, in list order, then the six shared values.
        // [2, 5] gives "2", "5", rp, udid, device key, user type, account id, uid. The list itself
        // goes out as JSON in indexListJson.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(udid, context);
        List<String> params = new ArrayList<>();
        if (index != null) {
            for (Integer i : index) {
                params.add(String.valueOf(i));
            }
        }
        params.add(musicCommonInfo.getRp());
        params.add(udid);
        params.add(dAppkey);
        params.add(String.valueOf(musicCommonInfo.getUserType()));
        params.add(SharedPreferencesHelper.getAccountId(context));
        params.add(musicCommonInfo.getUid());
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("udid", udid);
        parmaters.put("dAppkey", dAppkey);
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("userType", String.valueOf(musicCommonInfo.getUserType()));
        parmaters.put("uid", musicCommonInfo.getUid());
        parmaters.put("rp", musicCommonInfo.getRp());
        parmaters.put("indexListJson", JsonParseUtil.object2Json(index));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/tb/playlist/delete",
                parmaters, okCallBack);
    }

    /**
     * 添加闹钟
     *
     * @param deviceId
     */
    public static void addAlarm(String deviceId, AlarmInfoBean.ResultBean.AlarmClockListBean alarmClockListBean, Context context, String tag, OkCallBack callBack) {
        // The alarm calls pass an empty list to getSignature, so none of the alarm values below
        // are among the signed values.
        TCL tcl = Utils.constructionTcl(context);
        String signature = SignatureUtil.getSignature(tcl, new ArrayList<String>());
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("deviceId", deviceId);
        // The device key is resolved through getDeviceAppkey using deviceId, falling back to the
        // stored key.
        data.put("dAppkey", getDeviceAppkey(deviceId, context));
        data.put("expireTime", alarmClockListBean.getExpireTime());
        data.put("weekList", alarmClockListBean.getWeekList());
        data.put("ringAudioId", alarmClockListBean.getRingAudioId());
        data.put("repeatTimes", alarmClockListBean.getRepeatTimes());
        data.put("label", alarmClockListBean.getLabel());
        data.put("isOpen", alarmClockListBean.getIsOpen());
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        // verifyData is a separate form field next to reportJsonStr. deleteAlarm and editAlarm
        // send the same constant.
        target.put("verifyData", "0");
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/alarmClock/add",
                target, callBack);
    }

    /**
     * 删除闹钟
     *
     * @param deviceId
     * @param AlarmClockIds
     */
    public static void deleteAlarm(String deviceId, String[] AlarmClockIds, Context context, String tag, OkCallBack callBack) {
        TCL tcl = Utils.constructionTcl(context);
        String signature = SignatureUtil.getSignature(tcl, new ArrayList<String>());
        tcl.setSignature(signature);
        List<Integer> ids = new ArrayList<>();
        // Each id is parsed with Integer.valueOf before anything is sent, so a non-numeric id
        // throws NumberFormatException and no request is made. The parsed ids go out as a JSON
        // array of numbers.
        for (int i = 0; i < AlarmClockIds.length; i++) {
            ids.add(Integer.valueOf(AlarmClockIds[i]));
        }
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("deviceId", deviceId);
        data.put("dAppkey", getDeviceAppkey(deviceId, context));
        data.put("alarmClockIds", ids);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        target.put("verifyData", "0");
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/alarmClock/delete",
                target, callBack);
    }

    /**
     * 编辑闹钟
     *
     * @param deviceId
     */
    public static void editAlarm(String deviceId, AlarmInfoBean.ResultBean.AlarmClockListBean alarmClockListBean, Context context, String tag, OkCallBack callBack) {
        TCL tcl = Utils.constructionTcl(context);
        String signature = SignatureUtil.getSignature(tcl, new ArrayList<String>());
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("deviceId", deviceId);
        data.put("dAppkey", getDeviceAppkey(deviceId, context));
        // Editing sends the alarm's id under "id" together with the same fields that addAlarm
        // sends.
        data.put("id", alarmClockListBean.getAlarmClockId());
        data.put("expireTime", alarmClockListBean.getExpireTime());
        data.put("weekList", alarmClockListBean.getWeekList());
        data.put("ringAudioId", alarmClockListBean.getRingAudioId());
        data.put("repeatTimes", alarmClockListBean.getRepeatTimes());
        data.put("label", alarmClockListBean.getLabel());
        data.put("isOpen", alarmClockListBean.getIsOpen());
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        target.put("verifyData", "0");

        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/alarmClock/edit",
                target, callBack);
    }

    /**
     * 查询闹钟
     *
     * @param udid
     */
    public static void searchAlarmByUdid(String udid, Context context, String tag, OkCallBack okCallBack) {
        // Unlike the add, edit and delete alarm calls, this query signs the udid and its device
        // key.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(udid, context);
        List<String> params = new ArrayList<>();
        params.add(udid);
        params.add(dAppkey);
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("deviceId", udid);
        data.put("dAppkey", dAppkey);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/alarmClock/query",
                target, okCallBack);
    }


    /**
     * 获取闹钟音乐列表
     *
     * @param udid
     */
    public static void searchAlarmMusicList(String udid, Context context, String tag, OkCallBack okCallBack) {
        // The data map is left empty, so the body holds only the signed TCL and an empty data
        // object.
        TCL tcl = Utils.constructionTcl(context);
        String signature = SignatureUtil.getSignature(tcl, new ArrayList<String>());
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/alarmClock/getRingList",
                target, okCallBack);
    }

    /**
     * 获取语音合成人物列表
     *
     * @param udid
     */
    public static void getPronList(String udid, Context context, String tag, OkCallBack okCallBack) {
        // Sends the same empty-data body as searchAlarmMusicList, but to the pronunciation-person
        // list path.
        TCL tcl = Utils.constructionTcl(context);
        String signature = SignatureUtil.getSignature(tcl, new ArrayList<String>());
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/pronounce/getPronPersonList",
                target, okCallBack);
    }


    /**
     * 设置语音合成人物
     *
     * @param devId
     */
    public static void setPronList(String devId, Context context, String tag, int personId, OkCallBack okCallBack) {
        // Signs the device id, device key and person id. The data part sends them as deviceId,
        // dAppkey and pronPersonId, with the id kept as a number.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey(devId, context);
        List<String> params = new ArrayList<>();
        params.add(devId);
        params.add(dAppkey);
        params.add(String.valueOf(personId));
        String signature = SignatureUtil.getSignature(tcl, params);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("deviceId", devId);
        data.put("dAppkey", dAppkey);
        data.put("pronPersonId", personId);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        ArrayMap<String, String> target = new ArrayMap<>();
        target.put("reportJsonStr", JsonParseUtil.object2Json(parmaters));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/pronounce/setPronPerson",
                target, okCallBack);
    }

    /**
     * 得到设备的dAppkey
     *
     * @param udid
     * @return
     */
    public static String getDeviceAppkey(String udid, Context context) {
        // Parses the stored device-list JSON and returns the dAppkey of the first entry whose udid
        // equals the argument. If there is no list, no match, or the matched key is empty, it
        // returns the stored current device key from SharedPreferencesHelper. Callers that pass ""
        // therefore get that fallback unless a stored entry has an empty udid.
        String dAppkey = "";
        List<DeviceUniqueInfo> deviceUniqueInfos = JsonParseUtil.json2DeviceUniqueInfoArray(SharedPreferencesUtils.getUserUdid(context));
        if (deviceUniqueInfos != null) {
            for (DeviceUniqueInfo device : deviceUniqueInfos) {
                // equals is called on the stored udid, not on the argument, so a null argument
                // simply matches nothing.
                if (device.getUdid().equals(udid)) {
                    dAppkey = device.getdAppkey();
                    break;
                }
            }
        }
        // isEmpty also covers a null dAppkey on the matched entry, so the fallback applies in that
        // case too.
        if (TextUtils.isEmpty(dAppkey)) {
            dAppkey = SharedPreferencesHelper.getDeviceAppkey(context);
        }
        return dAppkey;
    }

    /**
     * 获取当前时间是星期几
     */
    private static int getDaysId() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int d = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (d < 0) {
            d = 0;
        }
        return d;
    }

    /**
     * 更改头像
     *
     * @param udid
     * @param type 1. 用户  2. 音响
     * @param rp
     * @param picPath
     * @param context
     * @param callBack
     */
    public static void updateCover(String udid, int type, String rp, String picPath, Context context, String tag,
                                   OkCallBack callBack) {
        // Shared by uploadFile and uploadDeviceCover. Signed order is id, type, rp, device key.
        // The key is looked up using the id, so for a user avatar (where the id is the account id)
        // the lookup usually ends in the stored-key fallback.
        String appKey = getDeviceAppkey(udid, context);
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        targets.add(udid);
        targets.add(String.valueOf(type));
        targets.add(rp);
        targets.add(appKey);
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("id", udid);
        parmaters.put("type", String.valueOf(type));
        parmaters.put("rp", rp);
        parmaters.put("dAppkey", appKey);
        // The picture path goes into a separate file map under the key "file", which is passed to
        // postAsynWithPic along with the form fields.
        ArrayMap<String, String> files = new ArrayMap<>();
        files.put("file", picPath);
        OkHttpUtils.getInstance().postAsynWithPic(context, tag, "http://media.backend.example/csc/v1/user/login/avatar",
                parmaters, files, callBack);
    }

    /**
     * 评分排行榜
     */
    public static void getPlayRank(int pageIndex, int pageSize, Context context, String tag,
                                   OkCallBack okCallBack) {
        // Signs the account id, page index and page size; the form repeats them as ka, pageIndex
        // and pageSize.
        TCL tcl = Utils.constructionTcl(context);
        List<String> targets = new ArrayList<>();
        targets.add(SharedPreferencesHelper.getAccountId(context));
        targets.add(String.valueOf(pageIndex));
        targets.add(String.valueOf(pageSize));
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("pageIndex", String.valueOf(pageIndex));
        parmaters.put("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v1/content/hitParade",
                parmaters, okCallBack);
    }

    /**
     * 获取分区列表
     */
    public static void querySections(Context context, String tag,
                                     OkCallBack okCallBack) {
        // Resolves the device key with an empty udid and signs the account id followed by that
        // key.
        TCL tcl = Utils.constructionTcl(context);
        String dAppkey = getDeviceAppkey("", context);
        List<String> targets = new ArrayList<>();
        targets.add(SharedPreferencesHelper.getAccountId(context));
        targets.add(dAppkey);
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, String> parmaters = new ArrayMap<>();
        parmaters.put("tcl", JsonParseUtil.object2Json(tcl));
        parmaters.put("ka", SharedPreferencesHelper.getAccountId(context));
        parmaters.put("dAppkey", dAppkey);
        OkHttpUtils.getInstance().postAsyn(context, tag, "http://media.backend.example/csc/v2/content/querySections",
                parmaters, okCallBack);
    }

    /**
     * 查询日报表数据
     */
    public static void getInteractionsReportDetail(String udid, String appKey, String indicatorDate, Context context, String tag,
                                                   OkCallBack okCallBack) {
        TCL tcl = Utils.constructionTcl(context);
        // An empty udid or appKey argument is replaced by the stored udid or by the empty-udid key
        // lookup, so callers may pass null or "" to mean the stored device.
        String deviceId = TextUtils.isEmpty(udid) ? SharedPreferencesHelper.getUdId(context) : udid;
        String dAppkey = TextUtils.isEmpty(appKey) ? getDeviceAppkey("", context) : appKey;
        List<String> targets = new ArrayList<>();
        // The signed list is empty, so none of the data values are among the signed values.
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("udid", deviceId);
        data.put("appKey", dAppkey);
        data.put("indicatorDate", indicatorDate);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        // postJsonBodyAsyn sends the serialized map as the request body itself, not as a form
        // field as in the reportJsonStr calls.
        OkHttpUtils.getInstance().postJsonBodyAsyn(context, tag, "http://media.backend.example/csc/v1/stats/interactions/report",
                JsonParseUtil.object2Json(parmaters), okCallBack);
    }

    /**
     * 查询列表数据
     */
    public static void getInteractionsReportList(String udid, String appKey, int pageSize, int currentPage, Context context,
                                                 String tag, OkCallBack okCallBack) {
        // Same defaults as getInteractionsReportDetail; the paging values go into data as numbers.
        TCL tcl = Utils.constructionTcl(context);
        String deviceId = TextUtils.isEmpty(udid) ? SharedPreferencesHelper.getUdId(context) : udid;
        String dAppkey = TextUtils.isEmpty(appKey) ? getDeviceAppkey("", context) : appKey;
        List<String> targets = new ArrayList<>();
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("udid", deviceId);
        data.put("appKey", dAppkey);
        data.put("pageSize", pageSize);
        data.put("currentPage", currentPage);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        OkHttpUtils.getInstance().postJsonBodyAsyn(context, tag, "http://media.backend.example/csc/v1/notifications/pages/get",
                JsonParseUtil.object2Json(parmaters), okCallBack);
    }

    /**
     * 设置已读状态/全部已读
     */
    public static void updateInteractionsReportStatus(String udid, String appKey, boolean read, List<String> ids, Context
            context, String tag, OkCallBack okCallBack) {
        // read and ids go into data as a boolean and a JSON array. The udid and appKey defaults
        // match the other report calls.
        TCL tcl = Utils.constructionTcl(context);
        String deviceId = TextUtils.isEmpty(udid) ? SharedPreferencesHelper.getUdId(context) : udid;
        String dAppkey = TextUtils.isEmpty(appKey) ? getDeviceAppkey("", context) : appKey;
        List<String> targets = new ArrayList<>();
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("udid", deviceId);
        data.put("appKey", dAppkey);
        data.put("read", read);
        data.put("ids", ids);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        OkHttpUtils.getInstance().postJsonBodyAsyn(context, tag, "http://media.backend.example/csc/v1/notifications/read/set",
                JsonParseUtil.object2Json(parmaters), okCallBack);
    }

    /**
     * 未读数
     */
    public static void getInteractionsReportUnreadCount(String udid, String appKey, Context
            context, String tag, OkCallBack okCallBack) {
        // Same defaults and empty signed list as the other report calls, with only udid and appKey
        // in data.
        TCL tcl = Utils.constructionTcl(context);
        String deviceId = TextUtils.isEmpty(udid) ? SharedPreferencesHelper.getUdId(context) : udid;
        String dAppkey = TextUtils.isEmpty(appKey) ? getDeviceAppkey("", context) : appKey;
        List<String> targets = new ArrayList<>();
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("udid", deviceId);
        data.put("appKey", dAppkey);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        parmaters.put("data", data);
        OkHttpUtils.getInstance().postJsonBodyAsyn(context, tag, "http://media.backend.example/csc/v1/notifications/unread/count",
                JsonParseUtil.object2Json(parmaters), okCallBack);
    }

    /**
     * 根据udid查询绑定该设备的用户
     */
    public static void getBindUserByUdid(Context context, String udid, String appKey, String tag, OkCallBack okCallBack) {
        TCL tcl = Utils.constructionTcl(context);
        // An empty appKey is resolved from the given udid, not from the empty-udid lookup that the
        // report calls use.
        String dAppkey = TextUtils.isEmpty(appKey) ? getDeviceAppkey(udid, context) : appKey;
        List<String> targets = new ArrayList<>();
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        parmaters.put("data", data);
        OkHttpUtils.getInstance().postJsonBodyAsyn(context, tag, "http://media.backend.example/csc/v1/deviceAuth/qbindList",
                JsonParseUtil.object2Json(parmaters), okCallBack);
    }

    /**
     * 管理绑定人
     */
    public static void manageBindUser(Context context, String udid, String appKey, List<String> karAccounts, String
            tag, OkCallBack okCallBack) {
        TCL tcl = Utils.constructionTcl(context);
        // karAccounts is sent as a JSON array under karAccount. The device key is resolved the
        // same way as in getBindUserByUdid.
        String dAppkey = TextUtils.isEmpty(appKey) ? getDeviceAppkey(udid, context) : appKey;
        List<String> targets = new ArrayList<>();
        String signature = SignatureUtil.getSignature(tcl, targets);
        tcl.setSignature(signature);
        ArrayMap<String, Object> parmaters = new ArrayMap<>();
        parmaters.put("tcl", tcl);
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("udid", udid);
        data.put("dAppkey", dAppkey);
        data.put("karAccount", karAccounts);
        parmaters.put("data", data);
        OkHttpUtils.getInstance().postJsonBodyAsyn(context, tag, "http://media.backend.example/csc/v1/deviceAuth/unbindDevice",
                JsonParseUtil.object2Json(parmaters), okCallBack);
    }

}
