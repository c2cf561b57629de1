package com.altemex.unikar.karlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.altemex.unikar.karlibrary.model.TCL;

import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.UUID;

import taobe.tec.jcc.JChineseConvertor;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * 子系统id
     */
    private static final int SUB_SYS_ID = 7;
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * A new tcl for the current user: subsystem 7, app key, access token, server-corrected time in
     * seconds and phone id. The caller signs it.
     */
    public static TCL constructionTcl(Context context) {
        TCL tcl = new TCL();
        tcl.setSubSysId(SUB_SYS_ID);
        tcl.setAppKey(getAppkey());
        tcl.setToken(SharedPreferencesHelper.getAccessToken(context));
        tcl.setTimestamp(System.currentTimeMillis() / 1000 - SharedPreferencesHelper.getTimeDifference(context));
        tcl.setClientId(getPhoneID(context));
        return tcl;
    }

    /**
     * The id of this phone: 32 hex digits made once and kept in "karrobot_shared" under "phone_id".
     */
    public static String getPhoneID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("karrobot_shared", 0);
        String id = sp.getString("phone_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("phone_id", id).commit();
        }
        return id;
    }

    public static String getAppkey() {
        return APP_KEY;
    }

    public static String getAppsecret() {
        return APP_SECRET;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text, e.g. "123456" gives "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String string2md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Appends the text as a line to the file at path; with a null path it only goes to the log.
     */
    public static void writeFile(String text, String path) {
        Log.d(TAG, text);
        if (path == null) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(path, true);
            writer.write(text + "\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 简体转繁体；转换失败时原样返回
     */
    public static String s2t(String text) {
        try {
            return JChineseConvertor.getInstance().s2t(text);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }
}
