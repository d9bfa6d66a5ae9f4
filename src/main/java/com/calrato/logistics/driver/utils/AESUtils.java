/*
 * Turns a text into Base64 ciphertext with one fixed key. The key spec and the Cipher are built
 * afresh on every call, so calls share nothing but Constants.KEY.
 */
package com.calrato.logistics.driver.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES（AES/ECB/PKCS5Padding）加密，密钥为 Constants.KEY（16 个字符即 AES-128）。
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Encrypts the UTF-8 bytes of content and returns them Base64-encoded without line breaks,
     * or null when encryption fails (for example a key that is not 16, 24 or 32 bytes long).
     */
    public static String encode(String content) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Constants.KEY.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // PKCS5 padding fills the UTF-8 bytes up to the next multiple of 16, so a 5-byte text
            // becomes one 16-byte block and a 16-byte text becomes two. A null content throws
            // here, inside the try, so encode returns null.
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line with no line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
