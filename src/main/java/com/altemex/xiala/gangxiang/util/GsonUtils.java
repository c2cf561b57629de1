package com.altemex.xiala.gangxiang.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {
    private static final Gson sGson = new Gson();

    /**
     * The reply parsed into clazz; null when json is null, empty or not valid for clazz.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return sGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
