/*
 * Hex and string conversions for the lock protocol: byte or Integer arrays to uppercase hex, hex
 * strings back to bytes or Integers, single values to two-digit hex, plus MAC and password
 * formatting. RequestData and ResponseData build and parse frames with getHex, hexToByteArray,
 * hexToIntArray, bytesToHex and intsToHex.
 */
package com.dratenex.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtils {

    /**
     * 把12位hex的MAC地址按分隔符格式化
     *
     * @param mac       mac地址 hex列如aabbdd..
     * @param separator 分割的方式  列如  aa:bb:cc..
     * @return 格式化后的mac地址，不是mac格式时原样返回
     */
    public static String formatMac(String mac, String separator) {
        // Example: "aabbccddeeff" with ":" gives "aa:bb:cc:dd:ee:ff". The separator follows the
        // odd indices 1 to 9, so none trails. Input that is not exactly 12 hex chars is returned
        // unchanged, and a null mac throws inside the matcher, is caught, and returns null.
        try {
            Pattern pattern = Pattern.compile("[0-9a-fA-F]{12}");
            Matcher m = pattern.matcher(mac);
            if (!m.matches()) { // 不是mac格式
                return mac;
            }
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < 12; ++i) {
                result.append(mac.charAt(i));
                // append separator
                if (((i & 1) == 1) && (i <= 9)) {
                    result.append(separator);
                }
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Codes are not padded: "A1" gives "4131", while a char below 0x10 gives a single digit.
     */
    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        //1. 获取字符串每一位的数据
        for (int i = 0; i < string.length(); i++) {
            //2. 获取对应位的数据
            char c = string.charAt(i);
            //3. 将对应位的数据转换成16进制
            String code = Integer.toHexString(c);
            unicode.append(code);

        }
        return unicode.toString();
    }

    /**
     * Converts the first length bytes to uppercase pairs, each followed by a space; for example,
     * {1, -1} with length 2 gives "01 FF ". length must not exceed the array length.
     */
    public static String bytes2HexString(byte[] bArray, int length) {
        StringBuffer sb = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < length; i++) {
            tmp = Integer.toHexString(0xFF & bArray[i]);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sb.append(tmp.toUpperCase());
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Prefixes each character with '0', so "1234" becomes "01020304", and a non-digit such as 'a'
     * becomes "0A".
     */
    public static String pwd2HexString(String pwd) {
        StringBuffer sb = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < pwd.length(); i++) {
            tmp = "0" + pwd.substring(i, i + 1);
            tmp = tmp.toUpperCase();
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * Keeps only the low byte: 5 gives "05", 300 gives "2C" and -1 gives "FF".
     */
    public static String getHexStr(int result) {
        String hex = Integer.toHexString(result & 0xFF);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        hex = hex.toUpperCase();
        return hex;
    }

    /**
     * Same conversion as getHexStr; this is the variant the frame code calls.
     */
    public static String getHex(int result) {
        String hex = Integer.toHexString(result & 0xFF);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        hex = hex.toUpperCase();
        return hex;
    }


    /**
     * Reads whole pairs only, so an odd trailing character is ignored: "ABC" gives the single byte
     * 0xAB. A non-hex pair throws NumberFormatException.
     */
    public static byte[] hexString2Bytes(String hexString) {
        byte[] b = new byte[hexString.length() / 2];
        for (int i = 0; i < b.length; i++) {
            String singleHexString = hexString.substring(i * 2, i * 2 + 2);
            Integer valueOfB0 = Integer.valueOf(singleHexString, 16);
            b[i] = valueOfB0.byteValue();
        }
        return b;
    }

    /**
     * Only the low byte of each value is encoded, so 0x1FF becomes "FF". Exceptions are caught,
     * and the chars written so far are returned.
     */
    public static String intsToHex(Integer[] a) {
        char[] chars = new char[a.length * 2];
        try {
            String hexStr = "0123456789ABCDEF";
            char[] hexs = hexStr.toCharArray();
            for (int i = 0; i < a.length; i++) {
                int b = (int) a[i] & 0xFF;
                chars[i * 2] = hexs[b >>> 4];
                chars[i * 2 + 1] = hexs[b & 0xF];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String(chars);
    }


    /**
     * 将byte[]转换成16进制的String
     *
     * @param a 字节数组
     * @return 16进制的string
     */
    public static String bytesToHex(byte[] a) {
        char[] chars = new char[a.length * 2];
        String hexStr = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        for (int i = 0; i < a.length; i++) {
            int b = a[i] & 0xFF;
            chars[i * 2] = hexs[b >>> 4];
            chars[i * 2 + 1] = hexs[b & 0xF];
        }
        return new String(chars);
    }

    //将指定字符串转换成byte[]
    public static byte[] hexToByteArray(String str) {
        // An odd-length string is left-padded with '0', so "ABC" becomes {0x0A, 0xBC}. The byte
        // cast makes values above 0x7F negative.
        int len = str.length();
        byte[] bs;
        if (len % 2 == 1) {
            bs = new byte[(len + 1) / 2];
            str = "0" + str;
            len = len + 1;
        } else {
            bs = new byte[len / 2];
        }
        int bsIndex = 0;
        for (int i = 0; i < len; i += 2) {
            String subStr = str.substring(i, i + 2);
            bs[bsIndex] = (byte) Integer.parseInt(subStr, 16);
            bsIndex++;
        }
        return bs;
    }

    //将指定字符串转换成int[]
    public static Integer[] hexToIntArray(String str) {
        // Uses the same padding as hexToByteArray, but the values stay unsigned in the range 0 to
        // 255. That lets ResponseData compare them directly with 0xA3 and 0xA4.
        int len = str.length();
        Integer[] bs;
        if (len % 2 == 1) {
            bs = new Integer[(len + 1) / 2];
            str = "0" + str;
            len = len + 1;
        } else {
            bs = new Integer[len / 2];
        }
        int bsIndex = 0;
        for (int i = 0; i < len; i += 2) {
            String subStr = str.substring(i, i + 2);
            bs[bsIndex] = Integer.parseInt(subStr, 16);
            bsIndex++;
        }
        return bs;
    }

}
