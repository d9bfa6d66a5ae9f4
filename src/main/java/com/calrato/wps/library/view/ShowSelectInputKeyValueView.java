/*
 * A form row that pairs a key label with a value area shown in one of five modes: plain display,
 * tap-to-select (optionally as a start/end pair), text input, status badge or delete icon.
 * Settings come from XML attributes or public setters and are kept in fields. Three refresh
 * methods copy those fields into the inflated child views, and init runs them so that the mode's
 * visibility rules are applied last. Value setters re-run only updateValueAndHint and report
 * changes through SelectDateCallBack. The setAutoSelect methods open a TimePickerHelper picker
 * whose result flows back through setValueText or setValueText1, and checkInputAndSelect checks
 * the current mode's content, showing a toast when it fails.
 */
package com.calrato.wps.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.library.utils.DateUtils;
import com.calrato.wps.library.utils.MToastUtils;
import com.calrato.wps.library.utils.TimePickerHelper;
import com.calrato.wps.library.view.timeview.MyTimePickerView;
import com.library.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.Calendar;
import java.util.Date;

/**
 * 键值行视图，支持显示、选择、输入、状态和删除几种形式
 */

public class ShowSelectInputKeyValueView extends FrameLayout {
    /*默认值为false*/
    public boolean isMustNotNull = false;
    /*设置标题的显示样式
    1：标题字体变粗并显示背景。
    默认值为0*/
    public int isGroupKey = isGroupKey_normal;

    /**
     * 原始数据显示
     */
    public static final int isGroupKey_normal = 0;
    /**
     * Bold key on a shown background, using both view_key_bg and view_bg; any isGroupKey value
     * other than these three leaves the key styling unchanged in updateInfo.
     */
    public static final int isGroupKey_groupKey = 1;
    /**
     * Bold dark key with both backgrounds hidden, the same as normal except for weight and color.
     */
    public static final int isGroupKey_black333 = 2;
    /*默认值为0*/
    public int showModelType = ShowModelType_TypeShow;
    /*标识当前的形式：显示、选择、输入、状态或删除*/
    public static final int ShowModelType_TypeShow = 0;
    public static final int ShowModelType_TypeSelect = 1;
    public static final int ShowModelType_TypeInput = 2;
    public static final int ShowModelType_TypeStatus = 3;
    /**
     * Hides every value widget and shows only iv_delete, whose click handler comes from
     * setDeleteOnClickListener.
     */
    public static final int ShowModelType_Delete = 4;
    /**
     * 设置开始和结束
     * 默认false
     */
    public boolean isStartAndEndDate = false;


    /**
     * *********选项信息********
     */
    private TextView tv_value_hint;
    private TextView tv_value_hint1;
    /**
     * Date pattern shared by the picker handlers and checkInputAndSelect; checkInputAndSelect
     * stores the default day pattern here when it is empty.
     */
    public String formatshow;

    private TextView tv_key;
    private EditText et_input;
    private TextView tv_value_select;
    private TextView tv_value_select1;
    private ImageView iv_right_icon;
    private ImageView iv_right_icon1;
    private String keyText;
    /**
     * Start (or single) value; an empty value makes updateValueAndHint show the hint view instead
     * of the value view.
     */
    private String valueText;
    /**
     * End value of a start/end pair; it is only drawn when isStartAndEndDate is true.
     */
    private String valueText1;
    private String valueTexthint;
    private String valueTexthint1;
    private String statusText;

    public TextView tv_status;
    public ImageView iv_delete;


    private TextView tv_mustnotnull;
    private Context context;
    private View view_line;
    private View view_key_bg;
    private View view_bg;

    /**
     * Read at click time by every picker handler, so changing it after setAutoSelect* still takes
     * effect without rewiring.
     */
    public boolean enableSelectDate = true;
    public String enableSelectDateMsg = "";
    /**
     * Receives Input_Data_start from setValueText and Input_Data_end from setValueText1 whenever
     * their isCallBack flag is true.
     */
    public SelectDateCallBack selectDateCallBack;

    public boolean showLine = true;

    /**
     * Last input text known to the view; updateValueAndHint writes it back into et_input when it
     * is not empty.
     */
    private String intputText;

    /**
     * Each constructor stores the context before init, because setStatusTextStyle and the picker
     * handlers use the field later.
     */
    public ShowSelectInputKeyValueView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public ShowSelectInputKeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public ShowSelectInputKeyValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }


    /**
     * Inflates the row layout as this view's only child, resolves the child views, reads XML
     * attributes over the field defaults, then applies line, text/style and mode in that order.
     */
    public void init(Context context, AttributeSet attrs) {
        // Inflating with a null parent and adding by hand means the child gets default FrameLayout
        // params instead of those from its root tag.
        View child = View.inflate(context, R.layout.lib_view_select_input_keyvalue, null);
        addView(child);
        tv_mustnotnull = (TextView) findViewById(R.id.tv_mustnotnull);
        tv_key = (TextView) findViewById(R.id.tv_key);
        tv_value_hint = (TextView) findViewById(R.id.tv_value);
        tv_value_select = (TextView) findViewById(R.id.tv_value_select);
        iv_right_icon = (ImageView) findViewById(R.id.iv_right_icon);

        tv_value_hint1 = (TextView) findViewById(R.id.tv_value1);
        tv_value_select1 = (TextView) findViewById(R.id.tv_value_select1);
        iv_right_icon1 = (ImageView) findViewById(R.id.iv_right_icon1);

        et_input = (EditText) findViewById(R.id.et_input);
        view_line = (View) findViewById(R.id.view_line);
        tv_status = (TextView) findViewById(R.id.tv_status);
        view_key_bg = (View) findViewById(R.id.view_key_bg);
        view_bg = (View) findViewById(R.id.view_bg);
        iv_delete = findViewById(R.id.iv_delete);

        // Attribute values override field defaults only when attrs is given; views built in code
        // keep the defaults until a setter runs.
        TypedArray typedArray = null;
        if (attrs != null) {
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShowSelectInputKeyValueView);
                isMustNotNull = typedArray.getBoolean(R.styleable.ShowSelectInputKeyValueView_isMustNotNull, false);
                showLine = typedArray.getBoolean(R.styleable.ShowSelectInputKeyValueView_showLine, true);
                isGroupKey = typedArray.getInt(R.styleable.ShowSelectInputKeyValueView_isGroupKey, isGroupKey_normal);
                isStartAndEndDate = typedArray.getBoolean(R.styleable.ShowSelectInputKeyValueView_isStartAndEndDate, false);

                keyText = typedArray.getString(R.styleable.ShowSelectInputKeyValueView_keyText);
                valueTexthint = typedArray.getString(R.styleable.ShowSelectInputKeyValueView_valueTexthint);
                valueTexthint1 = typedArray.getString(R.styleable.ShowSelectInputKeyValueView_valueTexthint1);
                statusText = typedArray.getString(R.styleable.ShowSelectInputKeyValueView_statusText);
                showModelType = typedArray.getInt(R.styleable.ShowSelectInputKeyValueView_showModelType, ShowModelType_TypeShow);

                // Without an inputId attribute the input box gets no id, so rows of one layout
                // never share an id and it saves no state of its own. This runs only when
                // attributes are given, so views created in code keep the layout id.
                int idId = typedArray.getResourceId(R.styleable.ShowSelectInputKeyValueView_inputId, View.NO_ID);
                et_input.setId(idId);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                typedArray.recycle();
            }
        }
        // updateTypeModel runs after updateInfo so the mode's visibility overrides the value/hint
        // visibility chosen from the text contents.
        updateLine();
        updateInfo();
        updateTypeModel();
    }

    private void updateLine() {
        if (showLine) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes key, values, status and the required marker into the views, then styles the key by
     * isGroupKey.
     */
    private void updateInfo() {
        tv_key.setText(keyText);
        updateValueAndHint();
        tv_status.setText(statusText);
        if (isMustNotNull) {
            tv_mustnotnull.setVisibility(View.VISIBLE);
        } else {
            tv_mustnotnull.setVisibility(View.GONE);
        }
        // For example isGroupKey 2 hides both backgrounds but still bolds the key and uses the
        // dark color, while 1 also shows the backgrounds.
        if (isGroupKey == isGroupKey_normal) {
            view_key_bg.setVisibility(View.GONE);
            view_bg.setVisibility(GONE);
            tv_key.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_key.setTextColor(getResources().getColor(R.color.colorff62636c));
        } else if (isGroupKey_black333 == isGroupKey) {
            view_key_bg.setVisibility(View.GONE);
            view_bg.setVisibility(GONE);
            tv_key.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_key.setTextColor(getResources().getColor(R.color.color333333));
        } else if (isGroupKey_groupKey == isGroupKey) {
            view_key_bg.setVisibility(View.VISIBLE);
            view_bg.setVisibility(VISIBLE);
            tv_key.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_key.setTextColor(getResources().getColor(R.color.color333333));
        }
    }

    /**
     * Shows the hint when a value is empty and the value otherwise; for example valueText "" shows
     * tv_value_hint and makes tv_value_select INVISIBLE, keeping its space in the layout.
     */
    private void updateValueAndHint() {
        tv_value_hint.setText(valueTexthint);
        tv_value_select.setText(valueText);
        // An empty intputText leaves whatever the input box already holds.
        if (!TextUtils.isEmpty(intputText)) {
            et_input.setText(intputText);
        }

        // This visibility choice ignores showModelType, so a later value setter can change what
        // updateTypeModel set.
        if (TextUtils.isEmpty(valueText)) {
            tv_value_hint.setVisibility(View.VISIBLE);
            tv_value_select.setVisibility(View.INVISIBLE);
        } else {
            tv_value_hint.setVisibility(View.INVISIBLE);
            tv_value_select.setVisibility(View.VISIBLE);
        }
        // When the row is not a start/end pair, the second value views keep whatever visibility
        // they already had.
        if (isStartAndEndDate) {
            tv_value_hint1.setText(valueTexthint1);
            tv_value_select1.setText(valueText1);
            if (TextUtils.isEmpty(valueText1)) {
                tv_value_hint1.setVisibility(View.VISIBLE);
                tv_value_select1.setVisibility(View.INVISIBLE);
            } else {
                tv_value_hint1.setVisibility(View.INVISIBLE);
                tv_value_select1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the visibility of every value widget for the current mode; a mode number outside 0 to 4
     * only hides the delete icon.
     */
    private void updateTypeModel() {
        // Hiding the delete icon first means only the Delete branch makes it visible.
        iv_delete.setVisibility(GONE);
        if (showModelType == ShowModelType_TypeShow) {
            tv_value_hint.setVisibility(View.VISIBLE);
            tv_value_select.setVisibility(View.GONE);
            iv_right_icon.setVisibility(View.GONE);
            et_input.setVisibility(View.GONE);
            tv_status.setVisibility(GONE);

            if (isStartAndEndDate) {
                tv_value_hint1.setVisibility(View.VISIBLE);
                tv_value_select1.setVisibility(View.GONE);
                iv_right_icon1.setVisibility(View.GONE);
            } else {
                tv_value_hint1.setVisibility(View.GONE);
                tv_value_select1.setVisibility(View.GONE);
                iv_right_icon1.setVisibility(View.GONE);
            }

        } else if (showModelType == ShowModelType_TypeInput) {
            tv_value_hint.setVisibility(View.GONE);
            tv_value_select.setVisibility(View.GONE);
            iv_right_icon.setVisibility(View.GONE);
            et_input.setVisibility(View.VISIBLE);
            tv_status.setVisibility(GONE);

            tv_value_hint1.setVisibility(View.GONE);
            tv_value_select1.setVisibility(View.GONE);
            iv_right_icon1.setVisibility(View.GONE);
        } else if (showModelType == ShowModelType_TypeSelect) {
            tv_value_hint.setVisibility(View.VISIBLE);
            tv_value_select.setVisibility(View.GONE);
            iv_right_icon.setVisibility(View.VISIBLE);
            et_input.setVisibility(View.GONE);
            tv_status.setVisibility(GONE);

            iv_right_icon.setImageResource(R.mipmap.lib_btn_arrow_down_grey);
            // The second value group shows only for start/end rows; otherwise it is removed from
            // the layout.
            if (isStartAndEndDate) {
                tv_value_hint1.setVisibility(View.VISIBLE);
                tv_value_select1.setVisibility(View.VISIBLE);
                iv_right_icon1.setVisibility(View.VISIBLE);
            } else {
                tv_value_hint1.setVisibility(View.GONE);
                tv_value_select1.setVisibility(View.GONE);
                iv_right_icon1.setVisibility(View.GONE);
            }
        } else if (showModelType == ShowModelType_TypeStatus) {
            tv_value_hint.setVisibility(View.GONE);
            tv_value_select.setVisibility(View.GONE);
            iv_right_icon.setVisibility(View.GONE);
            et_input.setVisibility(View.GONE);
            tv_status.setVisibility(VISIBLE);

            tv_value_hint1.setVisibility(View.GONE);
            tv_value_select1.setVisibility(View.GONE);
            iv_right_icon1.setVisibility(View.GONE);
        } else if (showModelType == ShowModelType_Delete) {
            tv_value_hint.setVisibility(View.GONE);
            tv_value_select.setVisibility(View.GONE);
            iv_right_icon.setVisibility(View.GONE);
            et_input.setVisibility(View.GONE);
            tv_status.setVisibility(GONE);

            tv_value_hint1.setVisibility(View.GONE);
            tv_value_select1.setVisibility(View.GONE);
            iv_right_icon1.setVisibility(View.GONE);
            iv_delete.setVisibility(VISIBLE);
        }


    }

    /*选择的TextView*/
    public TextView getValueTextView() {
        return tv_value_select;
    }


    /**
     * Both arguments are resource ids, resolved through the stored context.
     */
    public void setStatusTextStyle(int colorId, int backgroundId) {
        tv_status.setTextColor(context.getResources().getColor(colorId));
        tv_status.setBackground(context.getResources().getDrawable(backgroundId));
    }

    /**
     * Falls back to the text view when the field is empty and caches what it reads; for example
     * text placed through getValueTextView().setText("A") is returned as "A" and kept in
     * valueText.
     */
    public String getValueText() {
        if (TextUtils.isEmpty(valueText)) {
            valueText = tv_value_select.getText().toString();
        }
        return valueText;
    }

    /**
     * Same fallback and caching as getValueText, reading the end value view.
     */
    public String getValueText1() {
        if (TextUtils.isEmpty(valueText1)) {
            valueText1 = tv_value_select1.getText().toString();
        }
        return valueText1;
    }


    /**
     * Stores all four values and calls updateInfo, which also re-applies the current value, hint
     * and status text.
     */
    public void setKeyAndValueHint(String keyText, int isGroupKey, String valueTexthint, boolean isMustNotNull) {
        this.keyText = keyText;
        this.valueTexthint = valueTexthint;
        this.isGroupKey = isGroupKey;
        this.isMustNotNull = isMustNotNull;
        updateInfo();
    }

    /**
     * Uses the normal key style, so a previously chosen group style is reset.
     */
    public void setKeyAndValueHint(String keyText, String valueTexthint, boolean isMustNotNull) {
        setKeyAndValueHint(keyText, isGroupKey_normal, valueTexthint, isMustNotNull);
    }

    /**
     * Only changes the text; which of hint or value is visible stays as it was.
     */
    public void setValueTextHint(String valueTexthint) {
        this.valueTexthint = valueTexthint;
        tv_value_hint.setText(valueTexthint);
    }

    public void setValueText(String valueText) {
        setValueText(valueText, true);
    }

    /**
     * Stores the value, refreshes value/hint display and, when isCallBack is true, reports it as
     * the start position even for single-value rows.
     */
    public void setValueText(String valueText, boolean isCallBack) {
        this.valueText = valueText;
        updateValueAndHint();

        if (isCallBack) {
            if (selectDateCallBack != null) {
                selectDateCallBack.select(Input_Data_start, valueText);
            }
        }
    }

    /**
     * Fires the callback twice, first for the start and then for the end.
     */
    public void setValueStartAndEnd(String startTime, String endTime) {
        setValueText(startTime);
        // An end equal to _local_longTimeEndName is displayed as the fixed open-ended label
        // instead of the date itself.
        if (_local_longTimeEndName.equals(endTime)) {
            setValueText1("长期");
        } else
            setValueText1(endTime);
    }

    public void setValueTextHint1(String valueTexthint1) {
        this.valueTexthint1 = valueTexthint1;
        tv_value_hint1.setText(valueTexthint1);
    }


    public void setValueText1(String valueText1) {
        setValueText1(valueText1, true);
    }


    /**
     * Mirror of setValueText for the second value, reporting Input_Data_end.
     */
    public void setValueText1(String valueText1, boolean isCallBack) {
        this.valueText1 = valueText1;
        updateValueAndHint();
        if (isCallBack) {
            if (selectDateCallBack != null) {
                selectDateCallBack.select(Input_Data_end, this.valueText1);
            }
        }

    }


    /**
     * Tints only the start value area and its arrow; the end value views keep their color.
     */
    public void setValueTextColor(int colorId) {
        iv_right_icon.setColorFilter(getResources().getColor(colorId));
        tv_value_hint.setTextColor(getResources().getColor(colorId));
        tv_value_select.setTextColor(getResources().getColor(colorId));
    }

    public void setKeyText(String keyText) {
        this.keyText = keyText;
        tv_key.setText(keyText);
    }

    /**
     * One listener on the arrow, hint and value views, so a tap on any of them does the same; the
     * setAutoSelect methods replace it.
     */
    public void setValueOnClickListener(OnClickListener clickListener) {
        iv_right_icon.setOnClickListener(clickListener);
        tv_value_hint.setOnClickListener(clickListener);
        tv_value_select.setOnClickListener(clickListener);
    }

    public void setValue1OnClickListener(OnClickListener clickListener) {
        iv_right_icon1.setOnClickListener(clickListener);
        tv_value_hint1.setOnClickListener(clickListener);
        tv_value_select1.setOnClickListener(clickListener);
    }

    public void setDeleteOnClickListener(OnClickListener clickListener) {

        iv_delete.setOnClickListener(clickListener);
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
        tv_status.setText(statusText);
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        updateLine();
    }

    /**
     * Empties both stored values so that updateValueAndHint brings both hints back.
     */
    public void clearClear() {
        this.valueText = "";
        this.valueText1 = "";
        et_input.setText("");
        updateValueAndHint();

    }

    /**
     * Assigning showModelType directly changes nothing on screen; this setter re-applies
     * visibility.
     */
    public void setShowModelType(int showModelType) {
        this.showModelType = showModelType;
        updateTypeModel();
    }

    public EditText getInputEditText() {
        return et_input;
    }

    /**
     * Disabling also greys the text so a read-only value looks different from an editable one.
     */
    public void setEditTextEnable(boolean isEnable) {
        et_input.setEnabled(isEnable);
        if (isEnable) {
            et_input.setTextColor(getResources().getColor(R.color.color333333));

        } else {
            et_input.setTextColor(getResources().getColor(R.color.colorBABFC9));
        }
    }

    /**
     * Integer digits only; the decimal variant below adds the decimal-point flag.
     */
    public void setInputtypeNUMBER_FLAG() {
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setInputtypeNUMBER_FLAG_DECIMAL() {
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void setDefaultConfig() {
        setDefaultConfigEdit(50);
    }

    /**
     * Replaces any existing input filters with a length limit of maxnum characters and a filter
     * that rejects a lone space.
     */
    public void setDefaultConfigEdit(final int maxnum) {
        //输入监听，不得为空格
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxnum), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a source that is exactly one space is dropped; returning null keeps the
                // input. For example typing " " inserts nothing, but pasting "a b" is kept whole.
                if (" ".equals(source)) {
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * Limits key input to ASCII digits and letters, so punctuation and other scripts are rejected.
     */
    public void setOnlyNumberAndCharacter() {
        et_input.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
    }


    /**
     * Reads the box into intputText and returns it; if reading throws, the return in finally gives
     * the previously stored text.
     */
    public String getInputEditTextStr() {
        try {
            return intputText = et_input.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return intputText;
        }
    }

    /**
     * Stores the text, shows it and moves the cursor to its end; a null text ends in an exception
     * that is caught and printed.
     */
    public void setIntputText(String text) {
        try {
            intputText = text;
            et_input.setText(intputText);
            et_input.setSelection(intputText.length());
        } catch (Exception r) {
            r.printStackTrace();
        }

    }

    /*选择日期*/
    public void setAutoSelectData() {
        // Day picker using the default year-month-day pattern.
        setAutoSelectData("yyyy年MM月dd日");
    }

    /**
     * Makes a tap on the value area open a day picker that starts at the current value and writes
     * the chosen date back through setValueText.
     */
    public void setAutoSelectData(final String formatshow) {
        this.formatshow = formatshow;
        setValueOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // When selection is disabled the tap only shows enableSelectDateMsg, and only if
                // that message is not empty.
                if (!enableSelectDate) {
                    if (!TextUtils.isEmpty(enableSelectDateMsg)) {
                        MToastUtils.show(enableSelectDateMsg);
                    }
                    // Every exit from the handler closes the instrumentation event opened on
                    // entry, so early returns must call onClickEventExit too.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Calendar calendar = null;
                // Parses the stored value with the same pattern it was written in; an empty value
                // or a null parse result falls back to the current time.
                if (!TextUtils.isEmpty(valueText)) {
                    calendar = DateUtils.getCalendarByStr(valueText, formatshow);
                }
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                // The hint text is passed to the picker alongside the starting calendar and the
                // selection listener.
                MyTimePickerView myTimePickerView = TimePickerHelper.getSelectPickerHelper().selectDay(context, calendar, tv_value_hint.getText().toString(), new MyTimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Formatting with formatshow keeps the stored value parseable by the next
                        // tap.
                        String timeString = DateUtils.format(formatshow, date.getTime());
                        setValueText(timeString);
                    }
                });
                myTimePickerView.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Same flow as setAutoSelectData but with the time picker, and the chosen value is kept only
     * when checkDataEnable accepts it.
     */
    public void setAutoSelectDataTime30(final String formatshow, final CheckDataEnable checkDataEnable) {
        this.formatshow = formatshow;
        setValueOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!enableSelectDate) {
                    if (!TextUtils.isEmpty(enableSelectDateMsg)) {
                        MToastUtils.show(enableSelectDateMsg);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Calendar calendar = null;
                if (!TextUtils.isEmpty(valueText)) {
                    calendar = DateUtils.getCalendarByStr(valueText, formatshow);
                }
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                MyTimePickerView myTimePickerView = TimePickerHelper.getSelectPickerHelper().selectTime(context, calendar, tv_value_hint.getText().toString(), new MyTimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String timeString = DateUtils.format(formatshow, date.getTime());
                        // A null checker means no selection is ever stored.
                        if (checkDataEnable != null) {
                            if (checkDataEnable.enableDate(timeString)) {
                                setValueText(timeString);
                            }
                        }

                    }
                });
                myTimePickerView.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Both the flag and the message are read when the value area is tapped, not when the handler
     * is installed.
     */
    public void setEnableSelectDate(boolean enableSelectDate, String msg) {
        this.enableSelectDate = enableSelectDate;
        this.enableSelectDateMsg = msg;
    }


    public void setAutoSelectStartEndData() {
        setAutoSelectStartEndData("yyyy年MM月dd日");
    }

    /**
     * Wires separate day pickers for the start and end value areas; both always open at the
     * current date rather than at the stored values.
     */
    public void setAutoSelectStartEndData(final String formatshow) {
        this.formatshow = formatshow;
        setValueOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!enableSelectDate) {
                    if (!TextUtils.isEmpty(enableSelectDateMsg)) {
                        MToastUtils.show(enableSelectDateMsg);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Unlike setAutoSelectData, the stored start value is not parsed here.
                Calendar calendar = Calendar.getInstance();
                MyTimePickerView myTimePickerView = TimePickerHelper.getSelectPickerHelper().selectDay(context, calendar, tv_value_hint.getText().toString(), new MyTimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String timeString = DateUtils.format(formatshow, date.getTime());
                        setValueText(timeString);
                    }
                });
                myTimePickerView.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The end area's picker writes through setValueText1, so callbacks report Input_Data_end.
        setValue1OnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!enableSelectDate) {
                    if (!TextUtils.isEmpty(enableSelectDateMsg)) {
                        MToastUtils.show(enableSelectDateMsg);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                // Uses the end hint text, so the two pickers can show different hints.
                MyTimePickerView myTimePickerView = TimePickerHelper.getSelectPickerHelper().selectDay(context, calendar, tv_value_hint1.getText().toString(), new MyTimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String timeString = DateUtils.format(formatshow, date.getTime());
                        setValueText1(timeString);
                    }
                });
                myTimePickerView.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * @param prning 提示中使用的名称，为空时使用标题
     * @return 是否已选择或输入有效内容
     */


    public boolean checkInputAndSelect(String prning) {
        // Select mode requires a value, and for start/end rows also checks the order; Input mode
        // requires non-empty text; Show, Status and Delete always pass.
        if (showModelType == ShowModelType_TypeSelect) {
            if (isStartAndEndDate) {
                // The start is checked before the end, so only the first missing value is
                // reported.
                if (!tip(tv_value_select.getText().toString(), "请选择", prning, tv_value_hint.getText().toString())) {
                    return false;
                }
                if (!tip(tv_value_select1.getText().toString(), "请选择", prning, tv_value_hint1.getText().toString())) {
                    return false;
                }


                // An end showing the open-ended label skips the order check and the method returns
                // true below.
                String xstime = tv_value_select1.getText().toString();
                String stime = tv_value_select.getText().toString();
                if (!"长期".equals(xstime) && !TextUtils.isEmpty(stime) && !TextUtils.isEmpty(xstime)) {

                    // Falls back to the default day pattern when no picker was set up, and stores
                    // it in formatshow.
                    if (TextUtils.isEmpty(formatshow)) {
                        formatshow = "yyyy年MM月dd日";
                    }
                    // DateUtils.isRightDate decides with formatshow whether stime and xstime are
                    // in a valid order; when it returns false the toast names both hints and the
                    // check fails.
                    if (!DateUtils.isRightDate(formatshow, stime, xstime)) {
                        MToastUtils.show(tv_value_hint.getText().toString() + "小于" + tv_value_hint1.getText().toString() + "，请重新选择");
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                // Single-value rows name the key in the toast when no prning is given.
                if (!tip(tv_value_select.getText().toString(), "请选择", prning, tv_key.getText().toString())) {
                    return false;
                }
            }

        } else if (showModelType == ShowModelType_TypeInput) {
            // Only emptiness is checked; text made only of spaces passes.
            if (TextUtils.isEmpty(et_input.getText().toString())) {
                if (TextUtils.isEmpty(prning)) {
                    MToastUtils.show("请输入" + tv_key.getText());
                } else {
                    MToastUtils.show("请输入" + prning);
                }
                return false;
            }
        }
        // Reached for modes without checks and for start/end rows whose end shows the open-ended
        // label.
        return true;
    }


    /**
     * Shows prefix plus prning, or prefix plus keytext when prning is empty, and returns false
     * when the value is empty; for example "" with prning "" and keytext "Date" shows the prefix
     * followed by "Date".
     */
    private boolean tip(String startTime, String stringHint1, String prning, String keytext) {
        if (TextUtils.isEmpty(startTime)) {
            if (TextUtils.isEmpty(prning)) {
                MToastUtils.show(stringHint1 + keytext);
            } else {
                MToastUtils.show(stringHint1 + prning);
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * position is Input_Data_start or Input_Data_end, and time is the value just stored.
     */
    public interface SelectDateCallBack {
        void select(int position, String time);
    }

    /**
     * 时间校验接口
     **/
    public interface CheckDataEnable {
        /**
         * Returns true to let the picked time string be stored.
         */
        boolean enableDate(String time);
    }


    /**
     * Returns the stored fields as they are, which may be null when never set, without the text
     * view fallback used by getValueText.
     */
    public String[] getStartAndEnd() {
        return new String[]{valueText, valueText1};
    }

    /**
     * Positions passed to SelectDateCallBack.select by setValueText and setValueText1.
     */
    public static final int Input_Data_start = 0;
    public static final int Input_Data_end = 1;
    /**
     * End value that setValueStartAndEnd replaces with the open-ended label; checkInputAndSelect
     * then treats the range as valid.
     */
    public static final String _local_longTimeEndName = "9999年12月31日";
}
