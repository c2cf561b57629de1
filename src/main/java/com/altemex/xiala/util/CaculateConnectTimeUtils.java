/*
 * Turns the length of a text into a timeout in milliseconds that grows with the text.
 */
package com.altemex.xiala.util;

import android.text.TextUtils;

public class CaculateConnectTimeUtils {

    /**
     * 根据文本长度计算连接超时时间
     * @param text
     * @return
     */
    public static long getConnectTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        long connectTime = 0;
        if (text.length() <= 10) {
            connectTime = 3000;
        } else {
            // Integer division adds one second per full 5 characters past 10: 27 characters gives
            // (3 + 17 / 5) * 1000 = 6000; null or empty text gives 0.
            connectTime = (3 + (text.length() - 10) / 5) * 1000;
        }
        return connectTime;
    }
}
