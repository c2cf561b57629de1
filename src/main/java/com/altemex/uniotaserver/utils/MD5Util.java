/*
 * Computes a file's MD5 by streaming it through the digest in 8 KB chunks, so the whole file is
 * never held in memory.
 */
package com.altemex.uniotaserver.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lowercase hex MD5 of the file, or "" when it cannot be read.
     */
    public static String generateFileMD5(String path) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            in.close();
            StringBuilder sb = new StringBuilder();
            // Each of the 16 digest bytes is masked to 0..255 and printed as two lowercase hex
            // digits, giving 32 characters.
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.E("MD5Util", "generateFileMD5 failed: " + e);
            // The empty string never equals a 32-digit digest, so a comparison with an expected
            // MD5 fails on read errors.
            return "";
        }
    }
}
