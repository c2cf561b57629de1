package com.altemex.unikar.karlibrary.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson with generic types (TypeToken). Unlike JsonParseUtil, parse errors are thrown.
 */
public class JsonTool {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
