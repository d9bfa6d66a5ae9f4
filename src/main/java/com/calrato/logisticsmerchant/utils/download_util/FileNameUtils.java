/*
 * Turns an arbitrary string into a usable file name: getFileName removes every character matched
 * by regEx, then getSafeName shortens long names by an estimated byte count while keeping the
 * extension, counting each char outside the half-width ranges as 3 bytes. isPDF is a separate
 * suffix check.
 */
package com.calrato.logisticsmerchant.utils.download_util;

public class FileNameUtils {
    /**
     * Dot, hyphen, underscore, letters and digits survive; newline, space, slash, quotes, ASCII
     * punctuation and full-width punctuation are removed.
     */
    public static String regEx="[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*()+|{}【】‘；：”“’\"。， 、？]";

    public static boolean isPDF(String url){
        String aa=url.toLowerCase();
        // Matches case-insensitively on the suffix, so "x.PDF" and "mypdf" both count.
        return url.equals("pdf")||aa.endsWith("pdf");
    }

    public static String getFileName(String orFileName){
        orFileName = orFileName.replaceAll(regEx,"");
        return getSafeName(orFileName);
    }

    // 文件名过长时按估算的字节长度截断主名部分，保留扩展名
    // A tail of 250 chars or more after the last dot is cut as part of the name.
    public static String getSafeName(String orFileName){
        try{
            // Under 84 chars nothing is cut, since 83 chars at most 3 each give 249, within the
            // 250 budget.
            if(orFileName.length() < 84){
                return orFileName;
            }
            int pos = orFileName.lastIndexOf(".");
            String subType = "";
            String subName = orFileName;
            if(pos != -1 && orFileName.length() - pos < 250){
                subType = orFileName.substring(pos);
                subName = orFileName.substring(0,pos);
            }
            // Budget of 250 estimated bytes for the name part after the extension's length is
            // reserved.
            int len = 250 - subType.length();
            int substrIndex = 0;
            int subLength = 0;
            // substrIndex counts kept chars; 300 ASCII chars keep 251, and 100 full-width chars
            // keep 84 (252 estimated bytes), as the check runs before each add.
            for(int i=0;i<subName.length();i++,substrIndex = i){
                char sub = subName.charAt(i);
                if(subLength>len){
                    break;
                }else{
                    if(isDouble(sub)){
                        subLength += 3;
                    }else {
                        subLength += 1;
                    }
                }

            }
            // When the loop ran to the end, substrIndex equals the length and nothing is cut.
            if(substrIndex<subName.length()){
                subName = subName.substring(0,substrIndex);
            }
            return subName+subType;
        }catch (Exception e){
            e.printStackTrace();
            return orFileName;
        }

    }

    // 判断一个字符是否为全角字符（按3个字节计算）
    private static boolean isDouble(char c) {
        if(!isDbcCase(c)){
            return true;
        }
        return false;
    }

    /**
     * 根据Unicode编码判断是否为半角字符
     */
    private static boolean isDbcCase(char c) {
        // ASCII 32 to 127 and the half-width katakana block count as 1 byte; everything else
        // counts as 3.
        if (c >= 32 && c <= 127) {//英文符号集
            return true;
        } else if (c >= 65377 && c <= 65439) {//半角片假名及符号
            return true;
        }
        return false;
    }
}
