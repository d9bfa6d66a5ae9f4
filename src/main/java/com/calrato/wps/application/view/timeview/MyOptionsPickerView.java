/*
 * The Builder collects styling and layout; the constructor inflates the layout into a FrameLayout,
 * finds every WheelView depth-first, styles each one, hands the layout to the CustomListener and
 * wraps it all in a Dialog placed by isDialog. setPicker fills only the first wheel and hides the
 * rest, setSelectOptions sets its start index, and returnData reads the wheels back. Any dismissal
 * of the dialog is forwarded to the OnDismissListener with this picker.
 */
package com.calrato.wps.application.view.timeview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Option picker shown in a dialog, built from a custom layout (setLayoutRes). The WheelViews of
 * that layout, in layout order, are the option columns 1..3; the layout's own buttons are wired
 * by the CustomListener, which calls returnData() and dismiss(). returnData() hands the selected
 * indexes to the OnOptionsSelectListener.
 */
public class MyOptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /**
     * Holds the settings until build(); the defaults apply to any setter not called.
     */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private int layoutRes;
        private CustomListener customListener;
        private int textColorCenter = 0xFF2A2A2A;
        private float lineSpacingMultiplier = 1.6f;
        private int contentTextSize = 18;
        private boolean isDialog;
        private boolean isCenterLabel = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        /**
         * A layoutRes of 0, the default, gives a picker made of one bare WheelView.
         */
        public Builder setLayoutRes(int res, CustomListener listener) {
            this.layoutRes = res;
            this.customListener = listener;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        /**
         * Item text size in sp.
         */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /**
         * true: shown as a centred dialog; false: at the bottom of the screen, full width.
         */
        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.isCenterLabel = isCenterLabel;
            return this;
        }

        /**
         * This T is the method's own type parameter, chosen at the call site, not tied to the
         * Builder.
         */
        public <T> MyOptionsPickerView<T> build() {
            return new MyOptionsPickerView<>(this);
        }
    }

    private final Dialog dialog;
    private final View contentView;
    /**
     * Filled once by collectWheels in depth-first layout order; index 0 is column 1.
     */
    private final List<WheelView> wheels = new ArrayList<>();
    private final OnOptionsSelectListener optionsSelectListener;
    private OnDismissListener onDismissListener;
    /**
     * Remembered start indexes; returnData falls back to them for a column whose wheel is missing
     * or hidden. selectOption2 and selectOption3 are never assigned here, so those fallbacks are
     * 0.
     */
    private int selectOption1, selectOption2, selectOption3;

    private MyOptionsPickerView(Builder builder) {
        optionsSelectListener = builder.optionsSelectListener;
        Context context = builder.context;
        // Inflating against a FrameLayout parent, without attaching, keeps the layout root's
        // layout params, which would be dropped with a null parent.
        FrameLayout container = new FrameLayout(context);
        if (builder.layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(builder.layoutRes, container, false);
        } else {
            contentView = new WheelView(context);
        }
        container.addView(contentView);
        collectWheels(contentView);
        for (WheelView wheel : wheels) {
            // Every wheel gets the same Builder styling, non-cyclic, before the CustomListener
            // sees them.
            wheel.setCyclic(false);
            wheel.setTextColorCenter(builder.textColorCenter);
            wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            wheel.setTextSize(builder.contentTextSize);
            wheel.isCenterLabel(builder.isCenterLabel);
        }
        // Runs after the wheels are styled so the listener can wire buttons or override styling on
        // the finished layout.
        if (builder.customListener != null) {
            builder.customListener.customLayout(contentView);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (builder.isDialog) {
                window.setGravity(Gravity.CENTER);
                // Example: a 1080 px wide screen gives a 972 px wide dialog.
                window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // Covers every dismissal, including back press and a touch outside, as well as dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(MyOptionsPickerView.this);
                }
            }
        });
    }

    /**
     * Recursion visits children in index order, so for a layout holding wheel A, then a group with
     * wheel B, then wheel C, the columns are A, B, C.
     */
    private void collectWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i));
            }
        }
    }

    /**
     * One column of options; the item text is each item's toString().
     */
    public void setPicker(List<T> optionsItems) {
        // Without any wheel there is nowhere to show the items, so the call does nothing.
        if (wheels.isEmpty()) {
            return;
        }
        WheelView wheel = wheels.get(0);
        // A null list shows an empty wheel.
        wheel.setAdapter(new ArrayWheelAdapter<>(optionsItems == null ? new ArrayList<T>() : optionsItems));
        // Applies an index given earlier through setSelectOptions.
        wheel.setCurrentItem(selectOption1);
        // Only one column is used, so the other wheels are hidden and returnData reports the
        // fallback 0 for them.
        for (int i = 1; i < wheels.size(); i++) {
            wheels.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Index shown first in column 1; may be set before or after setPicker.
     */
    public void setSelectOptions(int option1) {
        selectOption1 = option1;
        if (!wheels.isEmpty()) {
            // When called after setPicker, the visible wheel moves to the index at once.
            wheels.get(0).setCurrentItem(option1);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * Reports the indexes now selected in the visible columns to the OnOptionsSelectListener.
     */
    public void returnData() {
        // Without a listener there is no one to report to, and nothing is read.
        if (optionsSelectListener == null) {
            return;
        }
        // Example: with three wheels after setPicker, a user on item 4 of column 1 gives (4, 0,
        // 0), since columns 2 and 3 are hidden.
        int option1 = wheels.size() > 0 ? wheels.get(0).getCurrentItem() : selectOption1;
        int option2 = wheels.size() > 1 && wheels.get(1).getVisibility() == View.VISIBLE ? wheels.get(1).getCurrentItem() : selectOption2;
        int option3 = wheels.size() > 2 && wheels.get(2).getVisibility() == View.VISIBLE ? wheels.get(2).getCurrentItem() : selectOption3;
        // contentView is passed as v, so the listener can find views of the custom layout.
        optionsSelectListener.onOptionsSelect(option1, option2, option3, contentView);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
