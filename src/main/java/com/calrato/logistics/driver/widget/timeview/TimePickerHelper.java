/*
 * Builds dialog pickers with custom layouts: date-only or hour-minute pickers (select, selectDay),
 * year-to-minute pickers (selectMin and its range presets), a year-to-hour picker with a separate
 * 00/30 minute wheel (selectMin30), and an options picker (selectCustomeData). Each layout gets a
 * title text, a finish button that calls returnData and then dismiss, and a cancel button that
 * only dismisses. The built picker is stored in a field that the button listeners read when
 * clicked, not when built, so one helper instance should build only one picker at a time;
 * getSelectPickerHelper hands out a fresh instance for that. Callers must show the returned view
 * themselves.
 */
package com.calrato.logistics.driver.widget.timeview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.view.timeview.MyOptionsPickerView;
import com.calrato.wps.library.view.timeview.MyTimePickerView;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePickerHelper {

    /**
     * Most recently built time picker from select, selectMin or selectMin30; every finish and
     * cancel listener of those pickers acts on whatever this field holds at click time.
     */
    private MyTimePickerView build;
    /**
     * Minute labels for selectMin30, created by getStepMinArray; selectMin30's finish handler
     * reads this field directly, which works because customLayout calls getStepMinArray before it
     * attaches that handler.
     */
    ArrayList<String> time =null;
    /**
     * Options picker from selectCustomeData; its dismiss listener sets this back to null.
     */
    private MyOptionsPickerView optionsPickerViewBuild =null;

    /**
     * Fills the list only on the first call and returns the same list afterwards, so repeated
     * calls add no duplicates: index 0 is 00, index 1 is 30.
     */
    public ArrayList<String> getStepMinArray(){
        if(time==null){
            time =new ArrayList<>();
            time.add("00");
            time.add("30");
        }
        return time;
    }

    /**
     * Returns a new helper on every call, so pickers built through separate calls do not share the
     * build field.
     */
    public static TimePickerHelper getSelectPickerHelper() {

        return new TimePickerHelper();

    }

    /**
     * 选择日期
     *
     * @param context      上下文
     * @param date         当前日期
     * @param listener     回调监听器
     */
    public MyTimePickerView selectDay(Context context, Calendar date, String title, MyTimePickerView.OnTimeSelectListener listener){
        Calendar selectedDate=Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from January 1, 1900 to December 31,
        // 2099, each keeping the current time of day.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2099, 11, 31);
        // A date outside that range, compared in milliseconds, is replaced by the current time
        // before the picker is built; a null date throws here.
        if(startDate.getTimeInMillis() > date.getTimeInMillis() || endDate.getTimeInMillis() < date.getTimeInMillis()){
            date =  selectedDate;
        }
        // Passing true selects the year, month and day columns.
        return select(context, date, startDate, endDate, title, true,
                listener);
    }

    /**
     * @param context      上下文
     * @param date         当前时间
     * @param startDate    开始时间
     * @param endDate      结束时间
     * @param type         是否是选择日期
     * @param listener     回调监听器
     */
    public MyTimePickerView select(Context context, Calendar date, Calendar startDate, Calendar endDate, String title, boolean type,//是否选择日期
                                   MyTimePickerView.OnTimeSelectListener listener) {

        MyTimePickerView.Builder builder = new MyTimePickerView.Builder(context, listener);
        builder.setDate(date)
                .setRangDate(startDate, endDate);
        // The six flags and offsets map to year, month, day, hour, minute and second columns; date
        // mode shifts year by -10 and day by 10, time mode shows only hour and minute, shifting
        // hour by 10 and minute by -10.
        if (type) {
            builder.setType(new boolean[]{true, true, true, false, false, false})
                    .setTextXOffset(-10, 0, 10, 0, 0, 0);
        } else {

            builder.setType(new boolean[]{false, false, false, true, true, false})
                    .setTextXOffset(0, 0, 0, 10, -10, 0);
        }
        // Only the hour, minute and second columns get labels (时, 分, 秒); the date columns stay
        // unlabelled.
        build = builder.setLineSpacingMultiplier(0f)
                .setTextColorCenter(Color.parseColor("#367EF5"))
                .isDialog(true)
                .isCenterLabel(true)
                .setLabel("", "", "", "时", "分", "秒")
                .setLineSpacingMultiplier(2.0f)
                .setLayoutRes(R.layout.lib_pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        v.setOnClickListener(null);
                        // Each id below must exist in lib_pickerview_custom_time, or findViewById
                        // returns null and the following calls throw.
                        TextView tvFinishCancel = (TextView) v.findViewById(R.id.tv_finish_cancel);
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        // The title is written into the iv_cancel text view.
                        ivCancel.setText(title);
                        tvFinish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Confirm hands the selection over through returnData before
                                // closing; the cancel listener below only closes, so no value is
                                // delivered.
                                build.returnData();
                                build.dismiss();
                            }
                        });
                        tvFinishCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                build.dismiss();
                            }
                        });

                    }
                }).build();
        // Nothing here shows the picker; the caller shows the returned view.
        return build;

    }
    /**
     * 从当前时间起选择，精确到分钟
     */
    public MyTimePickerView selectMinCurrent(Context context, Calendar date, String title, MyTimePickerView.OnTimeSelectListener listener){
        // The earliest selectable moment is the instant of this call, and unlike selectDay the
        // given date is not checked against the range.
        Calendar startDate= Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2099, 11, 31);
        return selectMin(context, date, startDate, endDate, title,
                listener);
    }

    public MyTimePickerView selectMinCurrentV2(Context context, Calendar date, String title, MyTimePickerView.OnTimeSelectListener listener){
        Calendar startDate= Calendar.getInstance();
        // Month 1 is February in Calendar, so this range starts on February 1, 2000 with the
        // current time of day.
        startDate.set(2000, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2099, 11, 31);
        return selectMin(context, date, startDate, endDate, title,
                listener);
    }
    /**
     * @param context      上下文
     * @param date         当前时间
     * @param startDate    开始时间
     * @param endDate      结束时间
     * @param listener     回调监听器
     */
    public MyTimePickerView selectMin(Context context, Calendar date, Calendar startDate, Calendar endDate, String title,
                                   MyTimePickerView.OnTimeSelectListener listener) {

        MyTimePickerView.Builder builder = new MyTimePickerView.Builder(context, listener);
        builder.setDate(date)
                .setRangDate(startDate, endDate);
       //年月日时分
        builder.setType(new boolean[]{true, true, true, true, true, false})
                .setTextXOffset(0, 0, 0, 0, 0, 0);
        // Year through minute columns are shown, all without labels, in
        // lib_pickerview_custom_time2.
        build = builder.setLineSpacingMultiplier(0f)
                .setTextColorCenter(Color.parseColor("#367EF5"))
                .isDialog(true)
                .isCenterLabel(true)
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(2.0f)
                .setLayoutRes(R.layout.lib_pickerview_custom_time2, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        v.setOnClickListener(null);
                        TextView tvFinishCancel = (TextView) v.findViewById(R.id.tv_finish_cancel);
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        ivCancel.setText(title);
                        tvFinish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An exception from returnData or dismiss is printed and
                                // swallowed, so if returnData throws the dialog stays open.
                                try {
                                    build.returnData();
                                    build.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        tvFinishCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                build.dismiss();
                            }
                        });

                    }
                }).build();
        return build;

    }
    /**
     * 日期时间选择器（分钟步长为30）
     * @param context      上下文
     * @param date         当前时间
     * @param startDate    开始时间
     * @param endDate      结束时间
     * @param listener     回调监听器
     */
    public MyTimePickerView selectMin30(Context context, Calendar date, Calendar startDate, Calendar endDate, String title,
                                      MyTimePickerView.OnTimeSelectListener listener) {

        MyTimePickerView.Builder builder = new MyTimePickerView.Builder(context, listener);
        builder.setDate(date)
                .setRangDate(startDate, endDate);
        //年月日时
        builder.setType(new boolean[]{true, true, true, true, false, false})
                .setTextXOffset(0, 0, 0, 0, 0, 0);
        // Shows year to hour only; minutes come from the options3 wheel in
        // lib_pickerview_custom_time3 instead of the picker's own minute column.
        build = builder.setLineSpacingMultiplier(0f)
                .setTextColorCenter(Color.parseColor("#367EF5"))
                .isDialog(true)
                .isCenterLabel(true)
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(2.0f)
                .setLayoutRes(R.layout.lib_pickerview_custom_time3, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        v.setOnClickListener(null);
                        TextView tvFinishCancel = (TextView) v.findViewById(R.id.tv_finish_cancel);
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        // options3 is driven by hand here: it is styled like the picker's columns
                        // and given the two-entry minute list, non-cyclic so 30 does not wrap back
                        // to 00.
                        WheelView customermin = (WheelView) v.findViewById(R.id.options3);

                        customermin.setTextColorCenter(Color.parseColor("#367EF5"));
                        customermin.setTextXOffset(0);
                        customermin.setLineSpacingMultiplier(2.0f);
                        customermin.setCyclic(false);
                        // getStepMinArray also fills the time field that the finish handler
                        // indexes.
                        customermin.setAdapter(new ArrayWheelAdapter<>(getStepMinArray()));//设置分钟最小单位数据
                        // The selection is not tracked here; the finish handler reads
                        // getCurrentItem when clicked.
                        customermin.setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index) {

                            }
                        });
                        ivCancel.setText(title);
                        tvFinish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    // For the second entry, index 1 gives 30, passed to the
                                    // returnData overload that takes the minute text; an index
                                    // outside the list throws and is caught, leaving the dialog
                                    // open.
                                    int index = customermin.getCurrentItem();
                                    build.returnData(time.get(index));
                                    build.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        tvFinishCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                build.dismiss();
                            }
                        });

                    }
                }).build();
        return build;

    }


    /**
     * Builds the options picker without data; no options are set here, so they must be set on the
     * returned view before it is useful.
     */
    public MyOptionsPickerView selectCustomeData(Context context, String title, MyOptionsPickerView.OnOptionsSelectListener listener) {

        // Stored in the field because the button listeners below read it at click time.
        optionsPickerViewBuild = new MyOptionsPickerView.Builder(context, listener)
                .setTextColorCenter(context.getResources().getColor(R.color.app_blue))
                .isDialog(true)
                .isCenterLabel(true)
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(20)
                //自定义布局
                .setLayoutRes(R.layout.lib_pickerview_custom_all, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {
                        v.setOnClickListener(null);
                        TextView tvFinishCancel = (TextView) v.findViewById(R.id.tv_finish_cancel);
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        ivCancel.setText(title);

                        tvFinish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                optionsPickerViewBuild.returnData();
                                optionsPickerViewBuild.dismiss();
                            }
                        });

                        tvFinishCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                optionsPickerViewBuild.dismiss();
                            }
                        });

                    }
                })
                .build();

        // After dismissal the helper drops its reference; the time-picker field build is never
        // cleared this way.
        optionsPickerViewBuild.setOnDismissListener(new OnDismissListener(){

            @Override
            public void onDismiss(Object o) {
                //销毁
                optionsPickerViewBuild=null;
            }
        });
        return optionsPickerViewBuild;
    }
}
