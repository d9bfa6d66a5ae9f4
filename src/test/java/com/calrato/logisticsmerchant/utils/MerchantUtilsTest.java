/*
 * Plain Robolectric tests, with no backend or login, of DateUtils, OpenBrowserUtil and a
 * BaseResult read by Gson. Expected dates are built from today's Calendar with the same formatter
 * handed to the method, so the checks hold on whatever day they run.
 */
package com.calrato.logisticsmerchant.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calrato.logisticsmerchant.mode.beans.BaseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The merchant pages' date rules, the browser hand-off and the reply body of the merchant API. */
@RunWith(RobolectricTestRunner.class)
public class MerchantUtilsTest {

    @Test
    public void quickDatesCountBackFromToday() {
        // The same formatter goes to the method under test, so both sides format alike.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        assertEquals(sdf.format(c.getTime()), DateUtils.getBeforNumDay(sdf, 0));
        // The offset is signed: -30 counts thirty days back, e.g. from 2024-03-01 to 2024-01-31.
        c.add(Calendar.DAY_OF_MONTH, -30);
        assertEquals(sdf.format(c.getTime()), DateUtils.getBeforNumDay(sdf, -30));
    }

    @Test
    public void aRangeIsRightWhenTheEndIsNotBeforeTheStart() {
        // Equal start and end count as a right range.
        assertTrue(DateUtils.isRightDate("yyyy-MM-dd", "2024-01-02", "2024-01-02"));
        assertTrue(DateUtils.isRightDate("yyyy-MM-dd", "2024-01-02", "2024-02-01"));
        assertFalse(DateUtils.isRightDate("yyyy-MM-dd", "2024-02-01", "2024-01-02"));
        // An empty start makes the range wrong instead of throwing.
        assertFalse(DateUtils.isRightDate("yyyy-MM-dd", "", "2024-01-02"));
        // V2 compares to the minute; a missing time gives nothing to check against.
        assertTrue(DateUtils.isRightDateV2("yyyy-MM-dd HH:mm", "2024-01-02 10:00", "2024-01-02 10:00:59"));
        assertFalse(DateUtils.isRightDateV2("yyyy-MM-dd HH:mm", "2024-01-02 10:01", "2024-01-02 10:00"));
        assertTrue(DateUtils.isRightDateV2("yyyy-MM-dd HH:mm", "2024-01-02 10:01", null));
    }

    @Test
    public void serverTimesAreReadAndShortened() throws Exception {
        // 61 is the calendar-day gap (30 left in January, 29 in February, 2 in March); the elapsed
        // time is only 60 days and one second, so the result is not a floor of whole 24-hour
        // spans.
        assertEquals(61, DateUtils.daysBetween("2024-01-01 23:59:59", "2024-03-02 00:00:00"));
        // Half an hour between the two times is 30 × 60 × 1000 = 1,800,000, so dataOne returns
        // milliseconds.
        assertEquals(1800000L,
                DateUtils.dataOne("2024-01-02 10:30:00") - DateUtils.dataOne("2024-01-02 10:00:00"));
        // Text that does not parse gives 0 instead of an exception.
        assertEquals(0L, DateUtils.dataOne("later"));
        // The year and the seconds are dropped; the next method keeps the seconds.
        assertEquals("01-02 10:30", DateUtils.getMonthDayHourMinute("2024-01-02 10:30:15"));
        assertEquals("01-02 10:30:15", DateUtils.getMonthDayHourMinuteSecond("2024-01-02 10:30:15"));
        // Null gives an empty string, not an exception.
        assertEquals("", DateUtils.getMonthDayHourMinute(null));
        // 19 is the length of a yyyy-MM-dd HH:mm:ss string.
        assertEquals(19, DateUtils.getTodayDateTime().length());
    }

    @Test
    public void linksOpenInTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // From an activity the browser is started as an ACTION_VIEW of the given URL.
        OpenBrowserUtil.openBrowser(activity, "https://web.merchant.example/e-contract/#/sign");
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://web.merchant.example/e-contract/#/sign"), started.getData());

        Application app = RuntimeEnvironment.getApplication();
        OpenBrowserUtil.openBrowser(app, "https://web.merchant.example/");
        Intent fromApp = Shadows.shadowOf(app).getNextStartedActivity();
        // From the application context the intent carries FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when an activity is started outside an activity.
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void replyCodeTwoHundredIsSuccess() {
        // The anonymous TypeToken subclass keeps BaseResult's type argument, so data is read as a
        // String.
        BaseResult<String> ok = new Gson().fromJson("{\"code\":200,\"msg\":\"success\",\"data\":\"https://x\"}",
                new TypeToken<BaseResult<String>>() { }.getType());
        assertTrue(ok.isSuccess());
        assertEquals("https://x", ok.getData());
        // The message is read through msg(), not a get-prefixed getter.
        assertEquals("success", ok.msg());
        BaseResult<String> tip = new Gson().fromJson("{\"code\":-100,\"msg\":\"tip\"}",
                new TypeToken<BaseResult<String>>() { }.getType());
        // Any code other than 200, here -100, is not success, and the code stays readable.
        assertFalse(tip.isSuccess());
        assertEquals(-100, tip.getCode());
    }
}
