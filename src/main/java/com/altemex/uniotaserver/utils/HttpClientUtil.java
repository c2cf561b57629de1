/*
 * Sends a URL-encoded form over HttpURLConnection and reads the whole response body into a string.
 * Errors never throw: they are logged through LogUtil and become the text "-1", so callers compare
 * with that value instead of catching.
 */
package com.altemex.uniotaserver.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClientUtil {
    private static final String TAG = "HttpClientUtil";

    /**
     * POSTs params as a UTF-8 form (connect and read timeout timeoutMs) and returns the body, or
     * "-1" when the server cannot be reached or answers with an error status.
     */
    public static String submitPostData(String url, Map<String, String> params, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined as key=value with & between them, each part encoded by URLEncoder;
            // a null value is sent empty, so a=1 and b=null give "a=1&b=".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            // The body is encoded before connecting so its byte length is known for
            // setFixedLengthStreamingMode, which streams it with an exact Content-Length.
            byte[] data = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // getInputStream throws for an HTTP status of 400 or above, which sends control to the
            // catch and yields "-1".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                result.write(buf, 0, len);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.E(TAG, "submitPostData failed: " + e);
            return "-1";
        } finally {
            // disconnect runs after success and failure alike, releasing the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
