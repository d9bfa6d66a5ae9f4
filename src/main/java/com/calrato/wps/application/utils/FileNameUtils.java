package com.calrato.wps.application.utils;

public class FileNameUtils {
    /**
     * Removes these characters, including '/', spaces and line breaks. '.', '-' and '_' are kept,
     * so extensions survive.
     */
    public static String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*()+|{}【】‘；：”“’\"。， 、？]";

    public static String getFileName(String file_Name){
        String str = file_Name.replaceAll(regEx, "");
        String safeName = getSafeName(str);
        return safeName;
    }
    /**
     * Names under 84 chars are returned unchanged. Longer base names are cut once their weight
     * exceeds 250 minus the extension length. Example: 300 ASCII chars plus ".txt" keeps 247 chars
     * plus ".txt". A tail of 250 chars or more after the last dot is cut as part of the base name.
     */
    public static String getSafeName(String filename) {
        try {
            if(filename.length() < 84){
                return filename;
            }

            int lastIndex = filename.lastIndexOf(".");
            String extName = "";
            String baseName = filename;
            if (lastIndex != -1 && filename.length() - lastIndex < 250) {
                extName = filename.substring(lastIndex);
                baseName = filename.substring(0, lastIndex);
            }

            int len = 0;
            int index = 0;
            for (; index < baseName.length(); index++) {
                char chr = baseName.charAt(index);
                // 中文字符长度为3，其他字符长度为1（这里主要处理的是中文）
                if (len > 250 - extName.length()) {
                    break;
                } else {
                    if (isDouble(chr)) {
                        len += 3;
                    } else {
                        len++;
                    }
                }
            }
            // Index 0 here means no cut was needed, so the whole base name is kept.
            index = index >= baseName.length() ? 0 : index;
            return (index > 0 ? baseName.substring(0, index) : baseName) + extName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Both branches return true, so every char outside the isDbcCase ranges weighs 3.
     */
    private static boolean isDouble(char ch) {
        if (!isDbcCase(ch)) {
            if ((ch >= 0x4e00) && (ch <= 0x9fa5)) {
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private static boolean isDbcCase(char chr) {
        if (chr >= 32 && chr <= 127) {
            return true;
        }
        if (chr >= 65377 && chr <= 65439) {
            return true;
        }

        return false;
    }
}
