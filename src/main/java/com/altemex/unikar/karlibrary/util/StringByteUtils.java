/*
 * Converts between byte arrays and hex strings. bytesToHexString writes two lowercase digits per
 * byte, and hexStringToBytes reads digit pairs of either case back into bytes. Both return null
 * for null or empty input.
 */
package com.altemex.unikar.karlibrary.util;

public class StringByteUtils {
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking gives the unsigned value, so (byte) 0xF3 becomes 243 and then "f3".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads values below 16, so 0x05 is written as "05".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    // 十六进制字符串转为Byte数组
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase input match the digit table in charToByte.
        hexString = hexString.toUpperCase();
        // Integer division drops a trailing odd character: "1a2" yields one byte, 0x1A.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            b[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return b;
    }

    private static byte charToByte(char c) {
        // Returns -1 for any character outside 0-9 and A-F.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
