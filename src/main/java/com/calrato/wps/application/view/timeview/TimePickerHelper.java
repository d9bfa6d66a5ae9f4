/*
 * Builds date, time and option picker dialogs on custom layouts whose title text comes from the
 * caller and whose two buttons either deliver the selection or just close the dialog. selectDay
 * and selectMinA replace an initial date outside a 1900–2099 window with the current moment, then
 * hand off to select and selectMin. Those two configure a MyTimePickerView.Builder, build the
 * dialog and store it in a field. The button listeners read that field when tapped instead of
 * capturing a local, so they act on the picker this instance built last. selectMin adds a separate
 * minute wheel fed by the cached ten-minute list, and selectCustomeData gives an options picker
 * the same wiring, with its field cleared on dismiss.
 */
package com.calrato.wps.application.view.timeview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.calrato.wps.R;
import com.calrato.wps.library.view.timeview.MyTimePickerView;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePickerHelper {

    /**
     * Last time picker built by select or selectMin; the finish and cancel listeners look it up at
     * click time, which works because it is assigned right after build() and before the user can
     * tap anything.
     */
    private MyTimePickerView build;

    /**
     * Cached minute labels, created on the first call to getStepMinArray; selectMin's finish
     * button indexes into it with the minute wheel's position.
     */
    ArrayList<String> time = null;

    /**
     * Options picker from selectCustomeData; set when it is built and reset to null by its dismiss
     * listener.
     */
    private MyOptionsPickerView optionsPickerViewBuild = null;

    /**
     * 分钟选项,步长 10 (0 - 50)
     */
    public ArrayList<String> getStepMinArray() {
        // Filled once per instance: the loop gives i*10 for i = 0..5, that is "0", "10", ...,
        // "50", and later calls return the same list object.
        if (time == null) {
            time = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                time.add(String.valueOf(i * 10));
            }
        }
        return time;
    }

    /**
     * Returns a fresh instance each time, so pickers from separate calls share neither the build
     * field nor the minute cache.
     */
    static public TimePickerHelper getSelectPickerHelper() {
        return new TimePickerHelper();
    }

    /**
     * 选择某个日期,超出范围时使用当前时间
     */
    public MyTimePickerView selectDay(Context mContext, Calendar calendarSelect, String title, MyTimePickerView.OnTimeSelectListener onTimeSelectListener) {
        // Calendar.set with three arguments keeps the current time of day, and months are
        // zero-based, so these bounds are 1 January 1900 and 31 December 2099.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1900, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(2099, 11, 31);

        // A selection outside the bounds, for example a Calendar in 1850, is replaced by the
        // current moment; only instants strictly before the start or after the end are rejected.
        if (startCalendar.getTimeInMillis() > calendarSelect.getTimeInMillis() || endCalendar
                .getTimeInMillis() < calendarSelect.getTimeInMillis()) {
            calendarSelect = Calendar.getInstance();
        }
        // Mode 1 shows only the date columns.
        return select(mContext, calendarSelect, startCalendar, endCalendar, title, 1,
                onTimeSelectListener);
    }


    /***
     * @param isDay 1:只显示日期 2:日期和时间 其他只显示时分
     */
    public MyTimePickerView select(Context mContext, Calendar calendarSelect, Calendar startCalendar,
                                   Calendar endCalendar, String title, int isDay, MyTimePickerView.OnTimeSelectListener onTimeSelectListener) {

        MyTimePickerView.Builder pickerBuild =
                new MyTimePickerView.Builder(mContext, onTimeSelectListener);
        pickerBuild.setDate(calendarSelect).setRangDate(startCalendar, endCalendar);

        // The flags switch the six columns on and off in date-then-time order: mode 1 keeps year,
        // month and day, mode 2 all six, and any other value only hour and minute; each offset set
        // shifts text only in the columns that mode shows.
        if (isDay == 1) {
            pickerBuild.setType(new boolean[]{true, true, true, false, false, false}).
                    setTextXOffset(-10, 0, 10, 0, 0, 0);
        } else if (isDay == 2) {
            pickerBuild.setType(new boolean[]{true, true, true, true, true, true}).
                    setTextXOffset(-10, 0, 10, 0, 0, 0);
        } else {
            pickerBuild.setType(new boolean[]{false, false, false, true, true, false}).
                    setTextXOffset(0, 0, 0, 10, -10, 0);
        }

        pickerBuild.setLineSpacingMultiplier(0.0F)
                .setTextColorCenter(Color.parseColor("#367EF5"))
                .isDialog(true)
                .isCenterLabel(true)
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(2.0F)
                .setLayoutRes(R.layout.lib_pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        /** 去除事件传递**/
                        v.setOnClickListener(null);
                        TextView tvFinishCancel =
                                (TextView) v.findViewById(R.id.tv_finish_cancel);
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        // The view with id iv_cancel is used to show the title, not as a cancel
                        // button.
                        ivCancel.setText(title);
                        tvFinish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Finish reports through returnData and then closes; the cancel
                                // button below closes without calling returnData.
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
                });

        // Stored before returning so the button listeners above, which run later, can reach this
        // picker.
        build = pickerBuild.build();
        return build;
    }

    /***
     * 选择到小时,分钟在单独的滚轮中按步长选择,超出范围时使用当前时间
     */
    public MyTimePickerView selectMinA(Context mContext, Calendar calendarSelect, String title, MyTimePickerView.OnTimeSelectListener onTimeSelectListener) {
        // Same 1900–2099 window as selectDay, with the current time of day in both bounds.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1900, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(2099, 11, 31);

        if (startCalendar.getTimeInMillis() > calendarSelect.getTimeInMillis() || endCalendar
                .getTimeInMillis() < calendarSelect.getTimeInMillis()) {
            calendarSelect = Calendar.getInstance();
        }
        return selectMin(mContext, calendarSelect, startCalendar,
                endCalendar, title, onTimeSelectListener);
    }


    /**
     * Shows year, month, day and hour in the builder's wheels and the minute in a separate
     * options3 wheel of ten-minute steps, so the chosen minute reaches returnData as a string
     * instead of coming from the time columns.
     */
    public MyTimePickerView selectMin(
            Context mContext, Calendar calendarSelect, Calendar startCalendar, Calendar endCalendar
            , String title, MyTimePickerView.OnTimeSelectListener onTimeSelectListener) {

        MyTimePickerView.Builder pickerBuild =
                new MyTimePickerView.Builder(mContext, onTimeSelectListener);
        pickerBuild.setDate(calendarSelect).setRangDate(startCalendar, endCalendar);

        // Only the first four columns, the date plus the hour, are on; minute and second stay off
        // because the custom wheel supplies the minute.
        pickerBuild.setType(new boolean[]{true, true, true, true, false, false})
                .setTextXOffset(20, 10, 0, -10, 0, 0);

        pickerBuild
                .setLineSpacingMultiplier(0.0F)
                .setTextColorCenter(Color.parseColor("#367EF5"))
                .isDialog(true)
                .isCenterLabel(true)
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(2.0F)
                .setLayoutRes(R.layout.lib_pickerview_custom_time2, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        /** 去除事件传递**/
                        v.setOnClickListener(null);

                        TextView tvFinishCancel =
                                (TextView) v.findViewById(R.id.tv_finish_cancel);
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        // Minute wheel from the custom layout; being non-cyclic, it stops at "0"
                        // and "50" instead of wrapping around.
                        final WheelView customermin = (WheelView) v.findViewById(R.id.options3);
                        customermin.setTextColorCenter(Color.parseColor("#367EF5"));
                        customermin.setTextXOffset(-20);
                        customermin.setLineSpacingMultiplier(2F);
                        customermin.setCyclic(false);
                        // Calling getStepMinArray here fills the time field, so time already holds
                        // the six labels by the time finish is tapped.
                        customermin.setAdapter(new ArrayWheelAdapter<String>(getStepMinArray()));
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
                                    // The wheel index maps straight into the cached list, so
                                    // position 3 gives "30"; if anything here throws, the stack
                                    // trace is printed and dismiss is skipped, leaving the dialog
                                    // open.
                                    int pos = customermin.getCurrentItem();
                                    build.returnData(time.get(pos));
                                    build.dismiss();
                                } catch (Exception e) {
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
                });

        build = pickerBuild.build();
        return build;
    }


    /**
     * Builds an options picker on the custom_all layout with a text color from a color resource
     * and the same title and finish/cancel wiring as the time pickers.
     */
    public MyOptionsPickerView selectCustomeData(Context mContext, String title, MyOptionsPickerView.OnOptionsSelectListener listener) {
        optionsPickerViewBuild = new MyOptionsPickerView.Builder(mContext, listener)
                .setTextColorCenter(mContext.getResources().getColor(R.color.color333333))
                .isDialog(true)
                .isCenterLabel(true)
                .setLineSpacingMultiplier(2F)
                .setContentTextSize(20)
                .setLayoutRes(R.layout.lib_pickerview_custom_all, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        /** 去除事件传递**/
                        v.setOnClickListener(null);

                        TextView tvFinishCancel =
                                (TextView) v.findViewById(R.id.tv_finish_cancel);
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        ivCancel.setText(title);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData runs before dismiss, and the dismiss listener set
                                // below then sets this field to null.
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
                }).build();
        // Clearing the field on dismiss drops the reference to the closed picker; a later
        // selectCustomeData call assigns a new one.
        optionsPickerViewBuild.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                optionsPickerViewBuild = null;

            }
        });
        return optionsPickerViewBuild;
    }
}
