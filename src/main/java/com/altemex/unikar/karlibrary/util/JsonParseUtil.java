/*
 * Converts between JSON text and objects through one shared Gson instance, turning parse and
 * serialize errors into a null result plus a log line instead of an exception. Callers must check
 * for null, which stands for empty input as well as for bad text.
 */
package com.altemex.unikar.karlibrary.util;

import android.text.TextUtils;
import android.util.Log;

import com.altemex.unikar.karlibrary.model.DeviceUniqueInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 与对象互转（Gson）。解析失败返回 null，不抛异常
 */
public class JsonParseUtil {
    private static final String TAG = "JsonParseUtil";
    private static final Gson GSON = new Gson();

    /**
     * Null or empty json returns null before Gson runs; malformed text is logged together with the
     * whole input, not the exception.
     */
    public static <T> T json2Object(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "json2Object failed: " + json);
            return null;
        }
    }

    /**
     * Null when the object cannot be serialized (for example an android.os.Bundle).
     */
    public static String object2Json(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            Log.e(TAG, "object2Json failed", e);
            return null;
        }
    }

    public static List<DeviceUniqueInfo> json2DeviceUniqueInfoArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DeviceUniqueInfo elements instead of plain maps.
            return GSON.fromJson(json, new TypeToken<List<DeviceUniqueInfo>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "json2DeviceUniqueInfoArray failed: " + json);
            return null;
        }
    }
}
