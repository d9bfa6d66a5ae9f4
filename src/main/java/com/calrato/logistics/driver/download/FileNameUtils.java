/*
 * Shortens long file names to a weighted budget of 250 while keeping the extension; names under 84
 * chars pass through unchanged.
 */
package com.calrato.logistics.driver.download;

public class FileNameUtils {

    /**
     * 获取 适合文件系统的 文件名称 【达到截取的长度】
     * A tail of 250 chars or more after the last dot is cut as part of the name.
     */
    public static String getSafeName(String filename) {
        try {
            int length = filename.length();
            if (length < 84) {//长度不够不截取
                return filename;
            }
            String houzhui = "";
            String qianzhui = filename;
            //获取最后一个.的位置
            int index = filename.lastIndexOf(".");
            if (index != -1 && filename.length() - index < 250) {
                houzhui = filename.substring(index);
                qianzhui = filename.substring(0, index);
            }
            // A suffix kept apart above uses up part of the budget, so only the prefix is cut.
            int maxlength = 250 - houzhui.length();

            int templength = 0;
            int endindex = qianzhui.length();
            // Each char weighs 3 if isDouble and 1 otherwise, and the name is cut at the first
            // char reached after the weight exceeds maxlength. Example: 100 CJK chars plus .pdf
            // gives maxlength 246; the weight is 246 after 82 chars and 249 after 83, so 83 chars
            // are kept.
            for (int i = 0; i < qianzhui.length(); i++) {
                char cr = qianzhui.charAt(i);
                if (templength > maxlength) {
                    endindex = i; //取i之前的
                    break;
                } else if (isDouble(cr)) {
                    templength = templength + 3;
                } else {
                    templength++;
                }
            }
            if (endindex < qianzhui.length()) {
                qianzhui = qianzhui.substring(0, endindex);
            }
            return qianzhui+houzhui;
        }catch (Exception e){
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * True for chars outside code units 32–127 and 65377–65439, which then weigh 3.
     */
    private static boolean isDouble(char cr){
         return !isDbcCase(cr) || ('一' <= cr && cr < '龥');
    }

    private static boolean isDbcCase(char c) {
        return c >= 32 && c <= 127 || c >= 65377 && c <= 65439;
    }
}
