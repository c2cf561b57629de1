/*
 * Converts between JSON and the app's device beans. Single objects and device-unique-info lists
 * are handed on to the karlibrary parser. Device-status lists go through the shared Gson in parse,
 * which returns null for empty text.
 */
package com.altemex.xiala.util;

import android.text.TextUtils;
import android.util.Log;

import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.altemex.xiala.model.DeviceStatusBean;
import com.altemex.xiala.model.DeviceStatusMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to and from beans with Gson, beside the karlibrary JsonParseUtil that it hands on to. Text
 * that does not parse gives null instead of an exception.
 */
public class JsonParseUtil {
    private static final String TAG = "JsonParseUtil";
    /**
     * A single Gson instance serves every call; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    public static <T> T json2Object(String json, Class<T> clazz) {
        return com.altemex.unikar.karlibrary.util.JsonParseUtil.json2Object(json, clazz);
    }

    public static String object2Json(Object object) {
        return GSON.toJson(object);
    }

    public static List<DeviceStatusBean.DeviceStatus> json2DeviceStatusArray(String json) {
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs in
        // order to build DeviceStatus objects instead of maps.
        return parse(json, new TypeToken<List<DeviceStatusBean.DeviceStatus>>() {
        }.getType());
    }

    public static List<DeviceStatusMessage> json2DeviceStatusMessageArray(String json) {
        return parse(json, new TypeToken<List<DeviceStatusMessage>>() {
        }.getType());
    }

    public static List<DeviceUniqueInfo> json2DeviceUniqueInfoArray(String json) {
        return com.altemex.unikar.karlibrary.util.JsonParseUtil.json2DeviceUniqueInfoArray(json);
    }

    private static <T> T parse(String json, Type type) {
        // Null and empty text return null without logging anything.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Log.e(TAG, "cannot parse: " + json);
            return null;
        }
    }
}
