/*
 * Finds the Wi-Fi interface among the device's network interfaces and returns its hardware address
 * as text. A missing interface, a missing address and an exception all end in the same empty
 * string.
 */
package com.altemex.unikar.karlibrary.util;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtils {

    /**
     * The MAC address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when there is none.
     */
    public static String getMacAddr() {
        try {
            // Only the first interface named wlan0, compared without case, is used, since the loop
            // returns from inside.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking keeps each byte in 0..255 so it prints as exactly two digits, e.g.
                    // byte -16 gives f0 instead of a sign-extended value.
                    sb.append(String.format("%02x", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
