/*
 * Helpers for request header values: getValueEncoded makes a value fit OkHttp's header rules, and
 * md5 gives the hex MD5 digest of a string.
 */
package com.calrato.wps.application.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HeaderUtil {

    /**
     * OkHttp accepts only printable ASCII in header values. A value holding any other character
     * (e.g. Chinese text in clientInfo) is sent URL-encoded as UTF-8; line breaks are dropped. A
     * null value is sent as "null".
     */
    public static String getValueEncoded(String value) {
        if (value == null) {
            return "null";
        }
        // Line breaks are removed first, so a value whose only problem was a line break is sent as
        // plain text.
        String newValue = value.replace("\n", "").replace("\r", "");
        for (int i = 0, length = newValue.length(); i < length; i++) {
            char c = newValue.charAt(i);
            // Any control character or any character from 0x7f up triggers encoding of the whole
            // value, so ASCII parts change too: "é x" becomes "%C3%A9+x".
            if (c <= '\u001f' || c >= '\u007f') {
                try {
                    return URLEncoder.encode(newValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return newValue;
    }

    /**
     * 32 lowercase hex characters of the MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(key.getBytes("UTF-8"));
            byte[] b = md.digest();
            StringBuilder buf = new StringBuilder();
            for (byte value : b) {
                // Masks the signed byte to 0..255; values below 16 get a leading zero so every
                // byte gives two hex characters, e.g. 10 gives "0a".
                int i = value & 0xff;
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 or UTF-8 is unavailable; a null key is not caught and throws
        // NullPointerException.
        return "";
    }
}
