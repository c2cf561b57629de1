package com.altemex.unikar.karlibrary.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the play URLs of /v1/audio/getAudioById: the server sends the hex text of
 * DES/ECB/PKCS5Padding over the UTF-8 URL, keyed with the 8 bytes of KEY.
 */
public class DesUtils {
    private static final String KEY = "YOUR_KEY";
    private static DesUtils sInstance;

    private Cipher mDecryptCipher;

    private DesUtils() throws Exception {
        mDecryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        mDecryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
    }

    public static synchronized DesUtils getInstance() {
        if (sInstance == null) {
            try {
                sInstance = new DesUtils();
            } catch (Exception e) {
                throw new IllegalStateException("DES is not available", e);
            }
        }
        return sInstance;
    }

    public synchronized String decrypt(String hex) throws Exception {
        return new String(mDecryptCipher.doFinal(StringByteUtils.hexStringToBytes(hex)), "UTF-8");
    }
}
