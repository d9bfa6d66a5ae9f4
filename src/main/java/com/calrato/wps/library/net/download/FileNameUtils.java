package com.calrato.wps.library.net.download;

public class FileNameUtils {
    /**
     * Shortens the part before the last dot to a weighted length of about 250 and keeps the
     * extension; a name whose tail after the last dot is 250 chars or more is shortened whole.
     * Chars outside the 1-weight ranges count 3.
     */
    public static String getSafeName(String fileName) {
        try {
            final int MAX_LEN = 250;// 文件名称最大字节长度
            // 83 chars × 3 = 249, so any name under 84 chars fits without trimming.
            if (fileName.length() < 84) {// 单个中文按3个字节计,较短的名称无需截取
                return fileName;
            }
            String ext = "";// 后缀名
            String prefix;// 前缀名

            int index = fileName.lastIndexOf(".");
            if (index != -1 && fileName.length() - index < MAX_LEN) {
                ext = fileName.substring(index);
                prefix = fileName.substring(0, index);
            } else {
                prefix = fileName;
            }
            int maxLength = MAX_LEN - ext.length();
            int resultLength = 0;//返回值长度
            int end = prefix.length();// 截取位置
            for (int i = 0; i < prefix.length(); i++) {
                char c = prefix.charAt(i);
                // A char is added while the running total is still ≤ maxLength, so the total can
                // go over by up to 3. With ".pdf" (max 246), an all-CJK prefix keeps 83 chars,
                // weight 249.
                if (resultLength <= maxLength) {
                    if (isDouble(c)) {//双字节字符
                        resultLength += 3;
                    } else {
                        resultLength++;
                    }
                } else {
                    end = i;
                    break;
                }
            }
            if (end < prefix.length()) {
                //取end左边
                prefix = prefix.substring(0, end);
            }
            fileName = prefix + ext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;

    }

    /**
     * 判断字符是否按多字节计算长度
     */
    private static boolean isDouble(char c) {
        // Anything outside the 1-weight ranges counts as 3.
        if (!isDbcCase(c)) {
            return true;
        }
        return ('\u4e00' <= c && c < '\u9fa5');
    }

    /**
     * 判断是否为半角字符
     */
    private static boolean isDbcCase(char c) {
        int i = (int) c;
        // Only 32–127 and U+FF61–U+FF9F count as one.
        if (i >= 32 && i <= 127) {
            return true;
        }
        if (i >= 65377 && i <= 65439) {
            return true;
        }
        return false;
    }
}
