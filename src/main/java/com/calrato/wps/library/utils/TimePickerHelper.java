package com.calrato.wps.library.utils;

import android.content.Context;
import android.graphics.Color;

import com.calrato.wps.library.view.timeview.MyOptionsPickerView;
import com.calrato.wps.library.view.timeview.MyTimePickerView;

import java.util.Calendar;

/**
 * Builds the pickers the pages use, all with the same look: a bar with cancel, the title and
 * confirm over the wheels. Confirm hands the choice to the listener and closes the picker.
 */
public class TimePickerHelper {

    private static final int COLOR_CENTER = Color.parseColor("#367EF5");

    public static TimePickerHelper getSelectPickerHelper() {
        return new TimePickerHelper();
    }

    /**
     * 选择日期; a date outside 1900-01-01 to 2099-12-31 opens on today instead.
     */
    public MyTimePickerView selectDay(Context context, Calendar date, String title, MyTimePickerView.OnTimeSelectListener listener) {
        return select(context, date, title, new boolean[]{true, true, true, false, false, false}, 1, listener);
    }

    /**
     * 选择日期和时间, the minutes in steps of 30; a date outside 1900-01-01 to 2099-12-31 opens on
     * now instead.
     */
    public MyTimePickerView selectTime(Context context, Calendar date, String title, MyTimePickerView.OnTimeSelectListener listener) {
        return select(context, date, title, new boolean[]{true, true, true, true, true, false}, 30, listener);
    }

    /** A picker over one list; setPicker gives it the items. */
    public MyOptionsPickerView selectCustomeData(Context context, String title, MyOptionsPickerView.OnOptionsSelectListener listener) {
        return new MyOptionsPickerView.Builder(context, listener)
                .setTextColorCenter(Color.parseColor("#333333"))
                .isDialog(true)
                .isCenterLabel(true)
                .setLineSpacingMultiplier(2F)
                .setContentTextSize(20)
                .setTitleText(title)
                .build();
    }

    private MyTimePickerView select(Context context, Calendar date, String title, boolean[] type, int minuteStep,
                                    MyTimePickerView.OnTimeSelectListener listener) {
        // Months are zero-based: 0 is January and 11 is December.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2099, 11, 31);
        if (startDate.getTimeInMillis() > date.getTimeInMillis()
                || endDate.getTimeInMillis() < date.getTimeInMillis()) {
            date = Calendar.getInstance();
        }
        return new MyTimePickerView.Builder(context, listener)
                .setDate(date)
                .setRangDate(startDate, endDate)
                .setType(type)
                .setTextColorCenter(COLOR_CENTER)
                .isDialog(true)
                .isCenterLabel(true)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(2.0F)
                .setMinuteStep(minuteStep)
                .setTitleText(title)
                .build();
    }
}
