/*
 * Receives a code, a resource code and a string-to-string text map.
 */
package com.altemex.unikar.karlibrary.network;

import java.util.Map;

public interface ResourceTextCallback {
    void onResponse(int code,String resourceCode,Map<String,String> resourceTextMap);
    void onError(Exception e);
}
