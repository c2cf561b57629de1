/*
 * Static helpers that send HTTP GET and POST requests through HttpURLConnection and return the
 * response body as one string. The shorter overloads fill in a 30000 ms timeout and no extra
 * headers, then delegate to the four-argument forms, which do all the work. Both forms return null
 * for a null or blank url. They differ on failure: GET prints the error and returns whatever text
 * was read, while POST throws a new Exception.
 */
package com.altemex.lib.push.mqtt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpRequestUtil {
    public HttpRequestUtil() {
    }

    public static String sendGet(String url) {
        // The same 30000 ms value is used for both the connect and the read timeout; null headers
        // means only the fixed accept and connection headers are sent.
        return sendGet(url, 30000, (Map)null);
    }

    public static String sendGet(String url, int timeout) {
        return sendGet(url, timeout, (Map)null);
    }

    /**
     * On any failure the error is printed and swallowed, so the caller gets an empty or partial
     * string instead of an exception. Failures include a malformed URL, a timeout, or a response
     * whose status makes getInputStream throw.
     */
    public static String sendGet(String url, int timeout, Map<String, String> headers) {
        if(url != null && url.trim().length() != 0) {
            StringBuilder result = new StringBuilder();
            HttpURLConnection connection = null;
            BufferedReader in = null;

            try {
                URL realUrl = new URL(url);
                connection = (HttpURLConnection)realUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("accept", "*/*");
                // Asks the server to close the connection after this response instead of keeping
                // it open for reuse.
                connection.setRequestProperty("connection", "close");
                // HttpURLConnection takes the timeout in milliseconds, and 0 means wait without
                // limit.
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                Iterator<String> keys;
                String key;
                String value;
                if(headers != null && headers.size() > 0) {
                    keys = headers.keySet().iterator();

                    while(true) {
                        if(!keys.hasNext()) {
                            break;
                        }

                        key = keys.next();
                        value = headers.get(key);
                        // An entry whose key or value is null or blank is skipped.
                        // addRequestProperty adds a value rather than replacing one, so a caller's
                        // accept header sits beside the default one set above.
                        if(key != null && key.trim().length() != 0 && value != null && value.trim().length() != 0) {
                            connection.addRequestProperty(key, value);
                        }
                    }
                }

                // getInputStream would connect implicitly as well; calling connect here only makes
                // the step explicit.
                connection.connect();
                in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

                String line;
                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                while((line = in.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The reader is closed before the connection is released. A failure during cleanup
                // is only printed and does not change the returned value.
                try {
                    if(in != null) {
                        in.close();
                    }

                    if(connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // An empty string here can mean either an empty body or a failed request; callers
            // cannot tell which.
            return result.toString();
        } else {
            return null;
        }
    }

    public static String sendGet(String url, Map<String, String> headers) {
        return sendGet(url, 30000, headers);
    }

    public static String sendPost(String url, String param) throws Exception {
        return sendPost(url, param, 30000, (Map)null);
    }

    public static String sendPost(String url, String param, int timeout) throws Exception {
        return sendPost(url, param, timeout, (Map)null);
    }

    /**
     * Request failures are rethrown as a new Exception that carries only the original message, not
     * the original cause. Cleanup errors are still printed and swallowed.
     */
    public static String sendPost(String url, String param, int timeout, Map<String, String> headers) throws Exception {
        if(url != null && url.trim().length() != 0) {
            StringBuilder result = new StringBuilder();
            PrintWriter out = null;
            BufferedReader in = null;
            HttpURLConnection httpConn = null;

            String line;
            try {
                URL realUrl = new URL(url);
                httpConn = (HttpURLConnection)realUrl.openConnection();
                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("accept", "*/*");
                httpConn.setRequestProperty("connection", "close");
                httpConn.setConnectTimeout(timeout);
                httpConn.setReadTimeout(timeout);
                Iterator<String> keys;
                String key;
                String value;
                if(headers != null && headers.size() > 0) {
                    keys = headers.keySet().iterator();

                    while(true) {
                        if(!keys.hasNext()) {
                            break;
                        }

                        key = keys.next();
                        value = headers.get(key);
                        if(key != null && key.trim().length() != 0 && value != null && value.trim().length() != 0) {
                            httpConn.addRequestProperty(key, value);
                        }
                    }
                }

                // setDoOutput must be set before getOutputStream is called, or HttpURLConnection
                // refuses to give an output stream.
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                // The PrintWriter has no charset, so param is encoded with the platform default.
                // No Content-Type is set unless the caller passes one in headers. A null param is
                // written as the text "null".
                out = new PrintWriter(httpConn.getOutputStream());
                out.print(param);
                // Flushing pushes the whole body out before the response is read on the next line.
                out.flush();
                in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                while((line = in.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                throw new Exception("发送POST请求过程中出错：" + e.getMessage());
            } finally {
                try {
                    if(out != null) {
                        out.close();
                    }

                    if(in != null) {
                        in.close();
                    }

                    if(httpConn != null) {
                        httpConn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return result.toString();
        } else {
            return null;
        }
    }

    public static String sendPost(String url, String param, Map<String, String> headers) throws Exception {
        return sendPost(url, param, 30000, headers);
    }
}
