package com.altemex.unikar.karlibrary.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/PKCS5Padding with the UTF-8 bytes of a 16-character key. An empty text gives one
 * 16-byte block.
 */
public class AES {

    public static byte[] encrypt(String key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(plain.getBytes("UTF-8"));
    }
}
