/*
 * Formats a millisecond epoch time as local date and time text.
 */
package com.calrato.wps.application.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm:ss"（本地时区）
     */
    public static String long2time(long time) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date(time));
    }
}
