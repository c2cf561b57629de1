/*
 * Static getter and setter pairs over the same "karrobot_shared" file used by
 * SharedPreferencesHelper. Each pair is bound to one fixed key for TTS settings (code, player name
 * and id, offline text), the user udid, the device status or a language flag, and one pair takes
 * its key from the caller for on/off switches. Reads return "" or false when a key is absent, and
 * every write commits synchronously. Only getDeviceStatus, isTWLanguage and isTTSFuction check for
 * a null Context; the others use it directly. SignatureUtil reads the language flag to decide
 * whether to convert text to traditional Chinese before hashing.
 */
package com.altemex.unikar.karlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    /**
     * Stored separately from the "udId" key in SharedPreferencesHelper, even though both live in
     * the same file.
     */
    private static final String USER_UDID = "user_udid";

    // SharedPreferences 键名
    private static final String TTS_CODE = "tts_code";
    private static final String TTS_PLAR_NAMR = "tts_player_name";
    private static final String TTS_PLAR_ID = "tts_player_id";
    private static final String TTS_MODECODE = "tts_modecode";
    private static final String TTS_OFFLINE_MESSAGE =  "tts_offline_message";
    private static final String TW_LANGUAGE = "tw_language";

    /**
     * 获取 UdId
     *
     * @param c
     * @return
     */
    public static String getUserUdid(Context c) {

        // Mode 0 is Context.MODE_PRIVATE; the file name matches SharedPreferencesHelper's static
        // methods, so both classes share one store.
        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        return sharedPreferences.getString(USER_UDID, "");
    }

    /**
     * 设置 UdId
     *
     * @param c
     * @param udid
     */
    public static void setUserUdid(Context c, String udid) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_UDID, udid);
        // commit writes synchronously, and its boolean result is discarded.
        editor.commit();
    }

    /**
     * 获取 TTS 码
     *
     * @param c
     * @return
     */
    public static String getTtsCode(Context c) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        return sharedPreferences.getString(TTS_CODE, "");
    }

    /**
     * 设置 TTS 码
     *
     * @param c
     * @param code
     */
    public static void setTTSCode(Context c, String code) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TTS_CODE, code);
        editor.commit();
    }

    /**
     * 设置离线文本
     *
     * @param c
     * @param message
     */
    public static void setOfflineMessage(Context c, String message) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TTS_OFFLINE_MESSAGE, message);
        editor.commit();
    }

    /**
     * 获取离线文本
     *
     * @param c
     * @return
     */
    public static String getOfflineMessage(Context c) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        return sharedPreferences.getString(TTS_OFFLINE_MESSAGE, "");
    }



    /**
     * 获取播放器名
     *
     * @param c
     * @return
     */
    public static String getTTSName(Context c) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        return sharedPreferences.getString(TTS_PLAR_NAMR, "");
    }

    /**
     * 设置播放器名
     *
     * @param c
     * @param name
     */
    public static void setTTSName(Context c, String name) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TTS_PLAR_NAMR, name);
        editor.commit();
    }

    /**
     * 获取播放器id
     *
     * @param c
     * @return
     */
    public static String getTTSId(Context c) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        return sharedPreferences.getString(TTS_PLAR_ID, "");
    }

    /**
     * 设置播放器id
     *
     * @param c
     * @param id
     */
    public static void setTTSId(Context c, String id) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TTS_PLAR_ID, id);
        editor.commit();
    }

    /**
     * Declared mid-class, but it is a key in the same shared file as the constants above.
     */
    private static final String DEVICE_STATUS = "device_status";

    /**
     * 获取 设备状态
     *
     * @param c
     * @return
     */
    public static String getDeviceStatus(Context c) {
        // A null context yields "", the same value as a status that was never set.
        if (c == null) {
            return "";
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        return sharedPreferences.getString(DEVICE_STATUS, "");
    }


    /**
     * 设置 设备状态
     *
     * @param c
     * @param status
     */
    public static void setDeviceStatus(Context c, String status) {


        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DEVICE_STATUS, status);
        editor.commit();
    }



    /**
     * 获取 是否是台湾模式
     *
     * @param c
     * @return
     */
    public static boolean isTWLanguage(Context c) {
        if (c == null) {
            return false;
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        // Defaults to false, so until the flag is set, SignatureUtil hashes text without
        // conversion.
        return sharedPreferences.getBoolean(TW_LANGUAGE, false);
    }


    /**
     * 设置 是否是台湾模式
     *
     * @param c
     * @param otc
     */
    public static void setTWLanguage(Context c, boolean otc) {

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(TW_LANGUAGE, otc);
        editor.commit();
    }

    /**
     * 获取TTS开关状态.
     *
     * @param c
     * @return
     */
    public static boolean isTTSFuction(Context c, String key) {
        // A null context gives false, while a missing key on a real context gives true.
        if (c == null) {
            return false;
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        // Defaults to true: a switch that was never written counts as on, so isTTSFuction(c, "x")
        // stays true until setTTSFuctionState(c, false, "x").
        return sharedPreferences.getBoolean(key, true);
    }


    /**
     * 设置TTS开关状态.
     *
     * @param c
     * @param isOpen
     */
    public static void setTTSFuctionState(Context c, boolean isOpen, String key) {

        // The caller's key shares the namespace of the fixed keys above, so passing "tw_language"
        // would overwrite the language flag.
        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, isOpen);
        editor.commit();
    }



}
