/*
 * Holds string constants for Xiaomi push: the app id, the app key and a token error marker.
 */
package com.altemex.lib.push.constant;

public class MiConstant {
    //小米推送的AppId
    public static final String APP_ID="YOUR_MI_APP_ID";
    //小米推送的AppKey
    public static final String APP_KEY="YOUR_MI_APP_KEY";
    public static final String TOKEN_ERROR="token_error";
}
