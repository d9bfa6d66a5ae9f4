/*
 * Checks the library's date helpers, the KV key-value wrapper and the picker helper inside
 * Robolectric, so an application context and MMKV storage are at hand. The tests do not depend on
 * each other; only the KV test needs MMKV initialized first.
 */
package com.calrato.wps.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrato.wps.library.view.timeview.MyTimePickerView;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** Date conversions the license forms rest on, the key-value store and the date pickers' result. */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {

    @Test
    public void displayDatesBecomeServerDates() {
        assertEquals("2023-01-02 00:00:00", DateUtils.getFormatCustomer("2023年01月02日"));
        // Empty or unparsable input gives null rather than throwing, and getDateTimeByStr gives 0
        // for an unparsable string.
        assertNull(DateUtils.getFormatCustomer(""));
        assertNull(DateUtils.getFormatCustomer("not a date"));
        assertEquals(0L, DateUtils.getDateTimeByStr("x", "yyyy-MM-dd"));
        // The parsed millis are formatted back with a shorter pattern, so the round trip checks
        // parsing and formatting in the same time zone.
        long t = DateUtils.getDateTimeByStr("2024-03-05 06:07:08", "yyyy-MM-dd HH:mm:ss");
        assertEquals("03-05 06:07", DateUtils.format("MM-dd HH:mm", t));
        assertEquals(2024, DateUtils.getCalendarByStr("2024年03月05日", "yyyy年MM月dd日").get(Calendar.YEAR));
    }

    @Test
    public void anEndBeforeTheStartIsNotARightRange() {
        String f = "yyyy年MM月dd日";
        // Equal dates count as a right range; only an end before the start is rejected.
        assertTrue(DateUtils.isRightDate(f, "2024年01月01日", "2024年01月01日"));
        assertTrue(DateUtils.isRightDate(f, "2024年01月01日", "2024年02月01日"));
        assertFalse(DateUtils.isRightDate(f, "2024年02月01日", "2024年01月01日"));
    }

    @Test
    public void keyValuesAreStoredAndRemoved() {
        // MMKV must be initialized with a context before KV is used.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        KV.INSTANCE.saveStr("k", "v");
        KV.INSTANCE.saveLong("n", 42L);
        assertEquals("v", KV.INSTANCE.getStr("k", ""));
        assertEquals(42L, KV.INSTANCE.getLong("n", 0L));
        KV.INSTANCE.removeValue("k");
        // After removal the supplied default comes back, so a non-empty default tells a removed
        // key apart from an empty stored value.
        assertEquals("-1", KV.INSTANCE.getStr("k", "-1"));
    }

    @Test
    public void pickersReturnTheDayAndTheTimeInHalfHours() {
        // A one-slot array lets the lambda hand the picked date out, since locals captured by a
        // lambda must be effectively final.
        final Date[] picked = new Date[1];
        MyTimePickerView.OnTimeSelectListener listener = (date, v) -> picked[0] = date;
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.FEBRUARY, 29, 10, 45, 0);

        TimePickerHelper.getSelectPickerHelper()
                .selectDay(RuntimeEnvironment.getApplication(), start, "选择开始日期", listener).returnData();
        Calendar day = Calendar.getInstance();
        day.setTime(picked[0]);
        assertEquals(2024, day.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, day.get(Calendar.MONTH));
        assertEquals(29, day.get(Calendar.DAY_OF_MONTH));

        TimePickerHelper.getSelectPickerHelper()
                .selectTime(RuntimeEnvironment.getApplication(), start, "时间", listener).returnData();
        Calendar time = Calendar.getInstance();
        time.setTime(picked[0]);
        assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
    }
}
