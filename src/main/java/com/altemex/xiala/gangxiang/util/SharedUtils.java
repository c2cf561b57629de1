package com.altemex.xiala.gangxiang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;

/**
 * Preferences of the course module: the login name ("UserName"), the course member id ("Id") and
 * flags such as "haveCopy". Configuration gives it the application context at start-up.
 */
public class SharedUtils {
    private static final String NAME = "gangxiang_shared";
    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences preferences() {
        return sContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean get(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    /**
     * Course member id that the user-info reply gave; "" before the first reply.
     */
    public static String getMemberId() {
        return preferences().getString("Id", "");
    }

    /**
     * The phone number the user logged in with.
     */
    public static String getLoginName() {
        return preferences().getString("UserName", "");
    }

    /**
     * Sent as the Token header: the access token of the logged-in account.
     */
    public static String getToken() {
        return SharedPreferencesHelper.getAccessToken(sContext);
    }

    /**
     * Sent as the Mobile header: the login phone number.
     */
    public static String getMobile() {
        return getLoginName();
    }

    public static void setCurrDeviceId(String udid) {
        put("CurrDeviceId", udid);
    }

    public static void logout(Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
