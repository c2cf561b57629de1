/*
 * Persists small app settings in Android SharedPreferences in two ways. A lazily created singleton
 * wraps one named preferences file and offers generic string save and read through a single editor
 * kept for the instance's life. Static getter and setter pairs each open the "karrobot_shared"
 * file from the passed Context and read or write one fixed key: server time offset, access token,
 * account id, udid, device appkey, last account and TTS code. Static methods return a fallback
 * ("", "0" or 0) or do nothing when the Context is null, and every write commits synchronously.
 * SignatureUtil subtracts the stored time offset from the clock when it builds signed timestamps.
 */
package com.altemex.unikar.karlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferencesHelper {
    /**
     * Key names inside "karrobot_shared"; the token, passport and udId keys are written inline in
     * their own methods instead.
     */
    private static final String TIME_DIFFERENCE = "time_difference";
    private static final String DEVICE_APPKEY = "device_appkey";
    private static final String LAST_KAR_ACCOUNT = "last_kar_account";
    private static final String TTS_TASK_ID = "tts_task_id";
    private Context mContext;
    private SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and reused by every saveStringValue call, so staged puts
     * build up on this same editor until commit.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * The single shared instance, assigned once under the class lock and never replaced.
     */
    private static SharedPreferencesHelper sharedPreferencesHelper;

    private SharedPreferencesHelper(Context mContext, String sharedName) {
        this.mContext = mContext;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file.
        this.sharedPreferences = this.mContext.getSharedPreferences(sharedName, 0);
        this.mEditor = sharedPreferences.edit();
    }

    public static SharedPreferencesHelper getInstance(Context mContext, String sharedName) {

        // Locking on the class makes the null check and the creation one atomic step, so two
        // threads cannot build two instances.
        synchronized (SharedPreferencesHelper.class) {
            // Only the first call's Context and sharedName are used; getInstance(ctx, "a")
            // followed by getInstance(ctx, "b") returns the same helper, which still reads and
            // writes file "a".
            if (sharedPreferencesHelper == null)
                sharedPreferencesHelper = new SharedPreferencesHelper(mContext, sharedName);
            return sharedPreferencesHelper;
        }
    }


    public boolean saveStringValue(String key, String value) {
        // An empty or null key skips the put, but commit still runs, so the result then reflects
        // only the commit of any changes staged earlier.
        if (!TextUtils.isEmpty(key))
            mEditor.putString(key, value);
        // commit writes to disk on the calling thread and returns false if the write failed.
        return mEditor.commit();
    }

    public String getStringValue(String key, String defValue) {
        // Returns defValue when the key is absent from the file chosen at construction.
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * 获取与服务器的时间差
     *
     * @param c
     * @return
     */
    public static long getTimeDifference(Context c) {
        if (c == null) {
            return 0;
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        // SignatureUtil subtracts this value from epoch seconds; it reads 0 until set, so signing
        // then uses the raw device clock.
        return sharedPreferences.getLong(TIME_DIFFERENCE, 0);
    }

    /**
     * 设置与服务器的时间差
     *
     * @param c
     * @param tk
     */
    public static void setTimeDifference(Context c, long tk) {

        if (c == null) {
            return;
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(TIME_DIFFERENCE, tk);
        // commit blocks until the write finishes, and its result is ignored here.
        editor.commit();
    }

    /**
     * 获取 Token
     *
     * @param c
     * @return
     */
    public static String getAccessToken(Context c) {
        if (c == null) {
            return "";
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        return sharedPreferences.getString("tk", "");
    }

    /**
     * 设置 Token
     *
     * @param c
     * @param tk
     */
    public static void setAccessToken(Context c, String tk) {

        if (c == null) {
            return;
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tk", tk);
        editor.commit();
    }

    /**
     * 获取帐号ID
     *
     * @param c
     * @return
     */
    public static String getAccountId(Context c) {
        if (c == null) {
            // "0" is the fallback account id for a null context, and also for an absent key below.
            return "0";
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        String result = sharedPreferences.getString("passport", "0");
        // A stored empty string is also turned into "0", matching setAccountId, so callers see "0"
        // in every case where there is no account.
        if (result.equals("")) {
            return "0";
        }
        return result;
    }

    /**
     * 设置帐号ID
     *
     * @param c
     * @param passport
     */
    public static void setAccountId(Context c, String passport) {

        if (c == null) {
            return;
        }

        // Empty input is stored as "0", so getAccountId never reads back an empty id written here.
        if (passport.equals("")) {
            passport = "0";
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("passport", passport);
        editor.commit();
    }

    /**
     * 获取 UdId
     *
     * @param c
     * @return
     */
    public static String getUdId(Context c) {
        if (c == null) {
            return "";
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        // The "udId" key is separate from the "user_udid" key used by SharedPreferencesUtils, so
        // the two values live side by side in the same file.
        return sharedPreferences.getString("udId", "");
    }

    /**
     * 设置 UdId
     *
     * @param c
     * @param udId
     */
    public static void setUdId(Context c, String udId) {

        if (c == null) {
            return;
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("udId", udId);
        editor.commit();
    }


    /**
     * 获取 Device Appkey
     *
     * @param c
     * @return
     */
    public static String getDeviceAppkey(Context c) {
        if (c == null) {
            return "";
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        return sharedPreferences.getString(DEVICE_APPKEY, "");
    }

    /**
     * 设置 DEVICE_APPKEY
     *
     * @param c
     * @param appkey
     */
    public static void setDeviceAppkey(Context c, String appkey) {

        if (c == null) {
            return;
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DEVICE_APPKEY, appkey);
        editor.commit();
    }

    /**
     * 获取 LAST_KAR_ACCOUNT
     *
     * @param c
     * @return
     */
    public static String getLastKarAccount(Context c) {
        if (c == null) {
            return "";
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        return sharedPreferences.getString(LAST_KAR_ACCOUNT, "");
    }

    /**
     * 设置 LAST_KAR_ACCOUNT
     *
     * @param c
     * @param account
     */
    public static void setLastKarAccount(Context c, String account) {

        if (c == null) {
            return;
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_KAR_ACCOUNT, account);
        editor.commit();
    }


    /**
     * 获取 Tts Modecode
     *
     * @param c
     * @return
     */
    public static String getTtsmodeCode(Context c) {
        if (c == null) {
            return "";
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        // Reads the "tts_task_id" key.
        return sharedPreferences.getString(TTS_TASK_ID, "");
    }

    /**
     * 设置 Tts Modecode
     *
     * @param c
     * @param modecode
     */
    public static void setTtsmodeCode(Context c, String modecode) {

        if (c == null) {
            return;
        }

        SharedPreferences sharedPreferences = c.getSharedPreferences("karrobot_shared", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TTS_TASK_ID, modecode);
        editor.commit();
    }
}
