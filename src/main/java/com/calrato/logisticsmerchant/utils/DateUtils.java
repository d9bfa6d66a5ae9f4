/*
 * Converts between server time strings, Dates and epoch milliseconds, and compares two dates.
 * Every read goes through parse, which makes a fresh SimpleDateFormat with the default locale and
 * turns empty or unreadable text into null. Each public method then decides for itself what null
 * means.
 */
package com.calrato.logisticsmerchant.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the merchant pages. Server times come as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    private static final String FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";
    /**
     * Equals 86,400,000 ms and turns a millisecond difference into days.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Today moved by {@code num} days, written with {@code sdf}: 0 is today, -1 yesterday, -30
     * thirty days ago.
     */
    public static String getBeforNumDay(SimpleDateFormat sdf, int num) {
        Calendar calendar = Calendar.getInstance();
        // add on DAY_OF_MONTH rolls into the neighbouring month or year, so one day back from the
        // first of a month gives the last day of the month before.
        calendar.add(Calendar.DAY_OF_MONTH, num);
        return sdf.format(calendar.getTime());
    }

    /**
     * True when {@code endDate} is not before {@code startDate}, both read with {@code pattern};
     * the same day is a right range. False when either cannot be read.
     */
    public static boolean isRightDate(String pattern, String startDate, String endDate) {
        Date start = parse(startDate, pattern);
        Date end = parse(endDate, pattern);
        if (start == null || end == null) {
            return false;
        }
        // Uses !before rather than after, so two equal times count as a right range.
        return !end.before(start);
    }

    /**
     * As isRightDate, but a time that is missing or cannot be read gives nothing to check against
     * and passes.
     */
    public static boolean isRightDateV2(String pattern, String startDate, String endDate) {
        Date start = parse(startDate, pattern);
        Date end = parse(endDate, pattern);
        if (start == null || end == null) {
            return true;
        }
        return !end.before(start);
    }

    /**
     * Whole calendar days from the date of {@code smdate} to the date of {@code bdate} (both
     * "yyyy-MM-dd..."; the time of day is ignored), negative when bdate is earlier.
     *
     * @throws ParseException when either cannot be read
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // parse(String) reads from the start and ignores the rest, so a trailing time of day is
        // dropped. Unreadable text throws ParseException here, instead of returning null as the
        // private parse does.
        long start = sdf.parse(smdate).getTime();
        long end = sdf.parse(bdate).getTime();
        // Rounding instead of truncating keeps the count whole when a daylight-saving change makes
        // the gap 23 or 25 hours. For example, 23/24 is about 0.96 and rounds to 1.
        return (int) Math.round((end - start) / (double) DAY_MILLIS);
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTodayDateTime() {
        // A new formatter is built on each call, so no formatter is shared between calls.
        return new SimpleDateFormat(FORMAT_SERVER, Locale.getDefault()).format(new Date());
    }

    /**
     * Epoch milliseconds of a server time "yyyy-MM-dd HH:mm:ss"; 0 when it cannot be read.
     */
    public static long dataOne(String time) {
        Date date = parse(time, FORMAT_SERVER);
        return date == null ? 0L : date.getTime();
    }

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" as "MM-dd HH:mm"; the text unchanged when it cannot be
     * read.
     */
    public static String getMonthDayHourMinute(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" as "MM-dd HH:mm:ss"; the text unchanged when it cannot
     * be read.
     */
    public static String getMonthDayHourMinuteSecond(String time) {
        return reformat(time, "MM-dd HH:mm:ss");
    }

    private static String reformat(String time, String pattern) {
        Date date = parse(time, FORMAT_SERVER);
        if (date == null) {
            // A null time comes back as an empty string, and any other text that cannot be read
            // comes back as it was.
            return time == null ? "" : time;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String dateStr, String pattern) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the formatter.
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        try {
            // The formatter is lenient by default, so an out-of-range day or month rolls over into
            // the next month or year instead of failing.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
