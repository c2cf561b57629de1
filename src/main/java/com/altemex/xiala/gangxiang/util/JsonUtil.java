package com.altemex.xiala.gangxiang.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing that never returns null: text that does not parse gives an empty object or array.
 */
public class JsonUtil {

    public static JSONObject newJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONArray newJSONArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
