package com.altemex.uniotaserver.utils;

import com.altemex.uniotaserver.client.VersionInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Signs the check_update request: the uppercase hex SHA-1 (UTF-8) of the sorted concatenation of
 * the values appKey, osType, version, timestamp, udid, channelCode, pkgName, hardwareType, gps and
 * APP_SECRET. Empty values take part as "". The secret is not sent.
 */
public class SignatureUtil {
    private static final String APP_SECRET = "YOUR_OTA_APPSECRET";

    public static String buildOtaSignature(VersionInfo info) throws Exception {
        List<String> values = new ArrayList<>();
        values.add(info.getAppkey());
        values.add(info.getOSType());
        values.add(info.getVersionInfo());
        values.add(info.getTimeStamp());
        values.add(info.getUdid());
        values.add(info.getChannelCode());
        values.add(info.getPkgName());
        values.add(info.getHardwareType());
        values.add(info.getGps());
        values.add(APP_SECRET);
        Collections.sort(values);
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            text.append(value);
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
