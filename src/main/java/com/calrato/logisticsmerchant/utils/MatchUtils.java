/*
 * Regex constants plus two helpers that compile a pattern and test a string against it, either as
 * a whole or for any matching part.
 */
package com.calrato.logisticsmerchant.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchUtils {


    /**
     * One character from the listed set, then up to seven non-whitespace characters, so matching
     * lengths run from 1 to 8.
     */
    public static final String carNo1 = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领]\\S{0,7}$";
    /**
     * Used with checkFind, this is true when the text holds any one of these punctuation or
     * whitespace characters.
     */
    public static final String carNo2 = "[`~!@#$%^&￥*()（）_\\-+=<>?:\"{}……|——,.\\/;'\\[\\]·~！@# 《》？：“”【】、；‘’，。、\\s+]";
    /**
     * One or more ASCII letters or digits, nothing else.
     */
    public static final String carNo3 = "^[0-9a-zA-Z]+$";


    /**
     * 返回完全匹配的，正则表达式的方法
     */
    public static boolean checkMatches(String but, String re) {
        boolean b = false;
        try {
            Pattern p = Pattern.compile(re);
            Matcher m = p.matcher(but);
            b = m.matches();
        } catch (Exception e) {
            // An invalid pattern or a null input lands here, and the result stays false.
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 根据正则表达式来查找
     */
    public static boolean checkFind(String but, String re) {
        boolean b = false;
        try {
            Pattern p = Pattern.compile(re);
            Matcher m = p.matcher(but);
            b = m.find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;

    }
}
