/*
 * Builds the appid, timestamp and sign headers for a request. Both getGlobalHeader methods join
 * appid, the current time in seconds and secertKeyPD with '&', and append the request object as
 * JSON when one is given. The text then goes to getSercetData, which hashes it with MD5 or SHA1
 * according to NetContant.signType. The two methods differ only in the serializer: Utils.toJson,
 * or the shared Gson in HttpUtil.postJsonExpose.
 */
package com.calrato.logistics.driver.netservice;

import com.google.gson.Gson;
import com.calrato.logistics.driver.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class HeaderUtil {
    /**
     * 根据参数获取 header 数据
     */
    public static HashMap<String, String> getGlobalHeader(Object object) {
        String appid = NetContant.appid;
        long timestamp = System.currentTimeMillis();
        // Converts milliseconds to whole seconds by integer division, so 12,345 ms gives 12. The
        // same value goes into the timestamp header, so the header and the sign always agree.
        timestamp = timestamp / 1000;

        String secretKey = NetContant.secertKeyPD;
        String temp = appid + "&" + timestamp + "&" + secretKey;
        // With a null object the signed text has only three parts, appid&timestamp&key, and no
        // trailing '&'.
        if (object != null) {
            temp += "&" + Utils.toJson(object);
        }
        String secret = getSercetData(temp);
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("appid", appid);
        headMap.put("timestamp", String.valueOf(timestamp));
        headMap.put("sign", secret);
        return headMap;
    }

    /**
     * 根据参数获取 header 数据，参数经 HttpUtil.postJsonExpose 序列化
     */
    public static HashMap<String, String> getGlobalHeaderExpose(Object object) {
        String appid = NetContant.appid;
        long timestamp = System.currentTimeMillis();
        timestamp = timestamp / 1000;

        String secretKey = NetContant.secertKeyPD;
        String temp = appid + "&" + timestamp + "&" + secretKey;
        if (object != null) {
            temp += "&" + HttpUtil.postJsonExpose(object);
        }
        String secret = getSercetData(temp);
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("appid", appid);
        headMap.put("timestamp", String.valueOf(timestamp));
        headMap.put("sign", secret);
        return headMap;
    }

    private static String object2Json(Object object) {
        Gson gson = new Gson();
        String temp = gson.toJson(object);
        return temp;
    }

    private static String getSercetData(String temp) {
        String secret = "";

        // Any signType other than MD5 or SHA1 leaves secret at its initial value.
        switch (NetContant.signType) {
            case "MD5":
                secret = md5(temp);
                break;
            case "SHA1":
                secret = sha1(temp);
        }
        return secret;
    }


    public static String sha1(String data) {
        // Null or empty input returns null without hashing.
        if (data == null || data.length() == 0) {
            return null;
        }
        final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest dataDigest = MessageDigest.getInstance("SHA1");
            dataDigest.update(data.getBytes("UTF-8"));
            byte[] digest = dataDigest.digest();
            char[] resultDigest = new char[2 * digest.length];
            int index = 0;
            for (byte b : digest) {
                // Each byte gives two lowercase hex digits, high nibble first, so byte -3 (0xFD)
                // yields 'f' then 'd'. The unsigned shift and the mask keep the sign bits of the
                // promoted int out of the index.
                resultDigest[index++] = HEX_DIGITS[b >>> 4 & 0xf];
                resultDigest[index++] = HEX_DIGITS[b & 0xf];
            }
            return new String(resultDigest);
        } catch (Exception e) {
        }
        return null;
    }

    public static String md5(String key) {
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            md.update(key.getBytes());
            // 将摘要转换为小写十六进制字符串
            byte[] b = md.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so negatives are shifted into 0..255 and values below 16 get a
                // leading zero. Byte -3 becomes 253 and prints 'fd', and byte 5 prints '05',
                // giving 32 characters in all.
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
