/*
 * Builds request signatures by collecting parameter strings, sorting them lexicographically,
 * joining them and hashing the result with SHA-1 into 40 uppercase hex characters. The public
 * methods differ only in which values go into the list: event-specific account fields plus
 * subsystem id, device id and a clock-adjusted timestamp; caller extras plus app key and secret;
 * fields of a TCL object; or just the caller's list. The timestamp is epoch seconds minus the
 * server offset stored by SharedPreferencesHelper. Before hashing, getSHA1Digest converts
 * simplified to traditional Chinese when SharedPreferencesUtils reports the language flag set, so
 * the same inputs hash differently depending on that flag.
 */
package com.altemex.unikar.karlibrary.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.altemex.unikar.karlibrary.GlobalContext;
import com.altemex.unikar.karlibrary.model.SignatureBean;
import com.altemex.unikar.karlibrary.model.TCL;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 生成 Signature 的工具
 */
public class SignatureUtil {
    /**
     * Event names matched by the bean-based getSignature; any other event string adds no extra
     * fields.
     */
    private final static String CASE_LOGIN_STR = "case_login";
    private final static String CASE_REGEIST_ACCOUNT_STR = "case_regeist_account";
    private final static String CASE_GET_VERICODE_STR = "case_get_vericode";
    private final static String CASE_CHECK_VERICODE_STR = "case_check_vericode";
    private final static String CASE_CHECK_ACCOUNT_STR = "case_check_account";
    private final static String CASE_CHECK_ACCESSTOKEN_STR = "case_check_accesstoken";
    private final static String CASE_RESET_PASSWD_STR = "case_reset_passwd";
    private final static String CASE_LOGINOUT_STR = "case_loginout";
    private final static String CASE_GET_ACCESSTOKEN_STR = "case_get_accesstoken";

    public static SignatureBean getSignature(Context context, String event, SignatureBean sbean) {
        List<String> tmplist = new ArrayList<>();
        // 子系统id
        String p1 = "7";
        String clientid = "";
        clientid = Utils.getPhoneID(context);
        // Seconds adjusted by the stored offset: with a clock of 1,700,000,100 s and an offset of
        // 100, the timestamp becomes "1700000000".
        long tmplonm = ((System.currentTimeMillis() / 1000) - SharedPreferencesHelper.getTimeDifference(context));
        String timestamp = String.valueOf(tmplonm);


        tmplist.add(timestamp);
        tmplist.add(p1);
        tmplist.add(clientid);
        // An unmatched event leaves only timestamp, subsystem id and client id in the list.
        switch (event) {
            case CASE_REGEIST_ACCOUNT_STR:// 注册账号

                tmplist.add(sbean.getUserCell());
                tmplist.add(sbean.getPhoneCode());
                tmplist.add(sbean.getPassword());

                break;
            case CASE_GET_VERICODE_STR:// 获取验证码

                tmplist.add(sbean.getUserCell());
                break;
            case CASE_CHECK_VERICODE_STR:// 验证验证码

                tmplist.add(sbean.getUserCell());
                tmplist.add(sbean.getPhoneCode());
                break;
            case CASE_RESET_PASSWD_STR:// 重置密码

                tmplist.add(sbean.getUserCell());
                tmplist.add(sbean.getPhoneCode());
                tmplist.add(sbean.getPassword());


                break;
            case CASE_LOGIN_STR:// 登录

                tmplist.add(sbean.getAccount());
                tmplist.add(sbean.getPassword());


                break;
            case CASE_CHECK_ACCOUNT_STR:// 检查账号

                tmplist.add(sbean.getAccount());
                break;

            case CASE_CHECK_ACCESSTOKEN_STR:// 检查用户令牌

                tmplist.add(sbean.getAccessToken());
                break;
            case CASE_LOGINOUT_STR:// 登出

                tmplist.add(sbean.getAccessToken());
                break;
            case CASE_GET_ACCESSTOKEN_STR:// 获取用户令牌

                tmplist.add(sbean.getFlushToken());
                break;

        }

        // Sorting makes the order of the adds irrelevant; the comparison is by string, so
        // "1700000000" sorts before "7" because '1' is less than '7'.
        Collections.sort(tmplist);

        StringBuilder tmpsb = new StringBuilder();
        for (String tk : tmplist) {
            if (tk == null) {
                tk = "";
            }
            tmpsb.append(tk);
        }

        String signaturesStr = getSHA1Digest(tmpsb.toString());
        try {
            // Encoding happens after hashing, so the signature covers the raw values while the
            // bean carries their URL-encoded forms.
            clientid = URLEncoder.encode(clientid, "UTF-8");
            timestamp = URLEncoder.encode(timestamp, "UTF-8");
            p1 = URLEncoder.encode(p1, "UTF-8");
            signaturesStr = URLEncoder.encode(signaturesStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Results are written into the caller's bean, and that same bean is returned.
        sbean.setSubsystemId(p1);
        sbean.setClientId(clientid);
        sbean.setTimestamp(timestamp);
        sbean.setSignature(signaturesStr);
        return sbean;
    }


    public static ArrayMap<String, String> getSignature(Context context, List<String> extras) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        String clientid = Utils.getPhoneID(context);
        long tmplonm = ((System.currentTimeMillis() / 1000) - SharedPreferencesHelper.getTimeDifference(context));
        String timestamp = String.valueOf(tmplonm);
        String appkey = Utils.getAppkey();
        String appsecret = Utils.getAppsecret();

        // These adds modify the caller's list, so it must be mutable; each call appends four more
        // entries, and reusing the list carries old values into the next hash.
        extras.add(timestamp);
        extras.add(appkey);
        // The secret enters the hash but is not put in the returned map.
        extras.add(appsecret);
        extras.add(clientid);

        Collections.sort(extras);
        StringBuilder tmpsb = new StringBuilder();
        for (String tk : extras) {
            if (tk == null) {
                tk = "";
            }
            tmpsb.append(tk);
        }
        String signaturesStr = getSHA1Digest(tmpsb.toString());
        try {
            clientid = URLEncoder.encode(clientid, "UTF-8");
            timestamp = URLEncoder.encode(timestamp, "UTF-8");
            appkey = URLEncoder.encode(appkey, "UTF-8");
            signaturesStr = URLEncoder.encode(signaturesStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only URL-encoded appKey, udid, timestamp and signature are returned; the caller's extras
        // are not included.
        arrayMap.put("appKey", appkey);
        arrayMap.put("udid", clientid);
        arrayMap.put("timestamp", timestamp);
        arrayMap.put("signature", signaturesStr);
        return arrayMap;
    }


    private static String getSHA1Digest(String str) {
        // Reads the language flag through a new GlobalContext on every call.
        if (SharedPreferencesUtils.isTWLanguage(new GlobalContext().getContext())) {
            try {
                str = JChineseConvertor.getInstance().s2t(str);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            MessageDigest tmpmd = MessageDigest.getInstance("SHA-1");
            // SHA-1 over the UTF-8 bytes gives 20 bytes, which byte2hex turns into 40 characters.
            return byte2hex(tmpmd.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned only when the digest step threw, so callers can receive null.
        return null;
    }


    private static String byte2hex(byte[] b) {
        StringBuilder tmpsb = new StringBuilder();
        String tmpstr = "";
        for (int n = 0; n < b.length; n++) {
            // Masking gives the unsigned value, so byte -1 becomes 255 and then "ff".
            tmpstr = (Integer.toHexString(b[n] & 0xFF));
            // Pads single digits, so 0x0A gives "a", written as "0A".
            if (tmpstr.length() == 1)
                tmpsb.append("0");
            tmpsb.append(tmpstr.toUpperCase());
        }
        return tmpsb.toString();
    }

    /**
     * Signs subsystem id, appKey, token, timestamp and client id from the TCL, together with any
     * non-null extras.
     */
    public static String getSignature(TCL tcl, List<String> extras) {

        List<String> tmplist = new ArrayList<>();
        tmplist.add(String.valueOf(tcl.getSubSysId()));// 子系统id
        tmplist.add(tcl.getAppKey());
        tmplist.add(tcl.getToken());
        tmplist.add(String.valueOf(tcl.getTimestamp()));// 时间戳
        tmplist.add(tcl.getClientId());// 设备ID
        if (extras != null) {
            for (String s : extras) {
                if (s != null) {
                    tmplist.add(s);
                }
            }
        }
        Collections.sort(tmplist);
        StringBuilder tmpsb = new StringBuilder();
        for (String tk : tmplist) {
            if (tk == null) {
                tk = "";
            }
            tmpsb.append(tk);
        }
        String strResult = getSHA1Digest(tmpsb.toString());
        return strResult;
    }

    /**
     * Same as the TCL getSignature above, but without appKey and token.
     */
    public static String getCommonSignature(TCL tcl, List<String> extras) {

        List<String> tmplist = new ArrayList<>();
        tmplist.add(String.valueOf(tcl.getSubSysId()));// 子系统id
        tmplist.add(String.valueOf(tcl.getTimestamp()));// 时间戳
        tmplist.add(tcl.getClientId());// 设备ID
        if (extras != null) {
            for (String s : extras) {
                if (s != null) {
                    tmplist.add(s);
                }
            }
        }
        Collections.sort(tmplist);
        StringBuilder tmpsb = new StringBuilder();
        for (String tk : tmplist) {
            if (tk == null) {
                tk = "";
            }
            tmpsb.append(tk);
        }
        String strResult = getSHA1Digest(tmpsb.toString());
        return strResult;
    }

    public static String getSignature(List<String> extras) {

        List<String> tmplist = new ArrayList<>();
        // Unlike the TCL variants, this copy keeps null entries from extras.
        if (extras != null) {
            for (String s : extras) {
                tmplist.add(s);
            }
        }
        Collections.sort(tmplist);
        StringBuilder tmpsb = new StringBuilder();
        for (String tk : tmplist) {
            if (tk == null) {
                tk = "";
            }
            tmpsb.append(tk);
        }
        String strResult = getSHA1Digest(tmpsb.toString());
        return strResult;
    }
}
