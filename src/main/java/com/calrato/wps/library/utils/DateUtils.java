/*
 * Converts dates between text and time values. Every helper builds a new SimpleDateFormat in the
 * default locale and time zone, so no formatter is shared between threads. All parsing goes
 * through parse, which turns empty input and unreadable text into null.
 */
package com.calrato.wps.library.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers over SimpleDateFormat patterns. Display dates are written "yyyy年MM月dd日"; the
 * server takes "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    private static final String FORMAT_SHOW = "yyyy年MM月dd日";
    private static final String FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * A display date such as "2023年01月02日" in the server form, "2023-01-02 00:00:00". Null for an
     * empty or unreadable text.
     */
    public static String getFormatCustomer(String showDate) {
        if (TextUtils.isEmpty(showDate)) {
            return null;
        }
        // Parsing is lenient by default, so "2023年13月01日" is read as January 1, 2024 rather than
        // rejected.
        Date date = parse(showDate, FORMAT_SHOW);
        if (date == null) {
            return null;
        }
        return format(FORMAT_SERVER, date.getTime());
    }

    /** Formats the epoch milliseconds {@code time} with {@code pattern}. */
    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Epoch milliseconds of {@code dateStr} read with {@code pattern}; 0 when it cannot be read. */
    public static long getDateTimeByStr(String dateStr, String pattern) {
        Date date = parse(dateStr, pattern);
        return date == null ? 0L : date.getTime();
    }

    /** {@code dateStr} read with {@code pattern} as a Calendar; null when it cannot be read. */
    public static Calendar getCalendarByStr(String dateStr, String pattern) {
        Date date = parse(dateStr, pattern);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // getInstance starts from the current time in the default zone; setTime replaces it with
        // the parsed instant.
        calendar.setTime(date);
        return calendar;
    }

    /**
     * False only when both dates can be read with {@code pattern} and the end lies before the
     * start; the same day is a right range.
     */
    public static boolean isRightDate(String pattern, String startDate, String endDate) {
        Date start = parse(startDate, pattern);
        Date end = parse(endDate, pattern);
        if (start == null || end == null) {
            return true;
        }
        // With the pattern "yyyy-MM-dd", start "2023-01-05" and end "2023-01-04" give false; equal
        // dates give true.
        return !end.before(start);
    }

    private static Date parse(String dateStr, String pattern) {
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            // parse reads from the start and ignores trailing text, so "2023-01-02 extra" with the
            // pattern "yyyy-MM-dd" still gives January 2.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
