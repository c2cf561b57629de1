package com.altemex.lib.push.mqtt;

import android.util.Log;

import com.altemex.lib.push.mqtt.bean.MqttMessage;
import com.altemex.lib.push.mqtt.bean.RegisterParam;
import com.altemex.unikar.karlibrary.util.SignatureUtil;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers this client with the message centre, which answers with the MQTT broker and the
 * client id.
 * <p>
 * Request: POST WEB_URL + REGISTER_PATH, form-urlencoded (UTF-8) fields appKey, tcDeviceId, token,
 * udid, appOsType, extras, timestamp (seconds) and signature; a null value is sent as "". The
 * signature is the uppercase hex SHA-1 of the sorted concatenation of the values of appKey,
 * appSecret, tcDeviceId, token, udid, appOsType, extras and timestamp, as
 * SignatureUtil.getSignature(List) makes it; appSecret is hashed but not sent.
 * <p>
 * Answer: {"result":{"clientId":"..","connection":{"protocol":"tcp","ip":"..","port":1883,
 * "username":"..","password":".."}}}. An answer without result means the registration failed.
 */
public class MqttMsgHelper {
    private static final String TAG = "MqttMsgHelper";
    private static final String REGISTER_PATH = "/rest/v1/mqtt/register";

    /**
     * Blocks until the message centre answers; null when the request or the parsing fails.
     */
    public static MqttMessage registerMqtt(RegisterParam param) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("appKey", nvl(param.getAppKey()));
        fields.put("tcDeviceId", nvl(param.getTcDeviceId()));
        fields.put("token", nvl(param.getToken()));
        fields.put("udid", nvl(param.getUdid()));
        fields.put("appOsType", String.valueOf(param.getAppOsType()));
        fields.put("extras", nvl(param.getExtras()));
        fields.put("timestamp", String.valueOf(param.getTimestamp()));

        List<String> values = new ArrayList<>(fields.values());
        values.add(nvl(param.getAppSecret()));
        fields.put("signature", SignatureUtil.getSignature(values));

        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            String answer = HttpRequestUtil.sendPost(MqttTransportChannel.WEB_URL + REGISTER_PATH, body.toString(),
                    Collections.singletonMap("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"));
            Log.d(TAG, "register answer:" + answer);
            return new Gson().fromJson(answer, MqttMessage.class);
        } catch (Exception e) {
            Log.e(TAG, "register failed", e);
            return null;
        }
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }
}
