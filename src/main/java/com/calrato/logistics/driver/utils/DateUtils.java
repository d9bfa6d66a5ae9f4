/*
 * Date helpers built on SimpleDateFormat; each call creates its own formatter, so no formatter is
 * shared between threads.
 */
package com.calrato.logistics.driver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 服务端返回的日期时间格式
     */
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按 pattern 格式化日期，例如 dateFormatStr(date, "yyyy-MM-dd HH:mm") 得到 "2023-01-02 08:30"
     */
    public static String dateFormatStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * True when startDate lies strictly before endDate; the same moment is not before.
     */
    public static boolean isRightDate(Date startDate, Date endDate) {
        return startDate.getTime() < endDate.getTime();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 格式的时间转换为毫秒时间戳；为空或无法解析时返回 0
     */
    public static long dataOne(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            // The text is read in the device's default time zone, so the same text gives different
            // milliseconds in different zones. Parsing is lenient by default, so "2023-13-01
            // 00:00:00" rolls over to 2024-01-01 instead of failing.
            Date date = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault()).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
