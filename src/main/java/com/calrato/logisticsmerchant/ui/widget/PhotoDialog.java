/*
 * Bottom dialog with three option rows and a cancel row. Rows report to the listener set by
 * viewClick with indexes 0, 1 and 2 for the options and 3 for cancel. Choosing an option sets
 * isSelect before dismiss. The overridden dismiss then reports index 3 only when no option was
 * chosen. Any dismiss without a choice, the cancel row included, therefore reports index 3 once.
 * The file row stays hidden until setShowFile(true).
 */
package com.calrato.logisticsmerchant.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calrato.logistics.driver.R;
import com.calrato.logisticsmerchant.myinterface.OnItemClickListener;
import com.calrato.wps.application.widget.BaseBottomDialog;

public class PhotoDialog extends BaseBottomDialog {
    private TextView tv_take_photo;
    private TextView tv_take_pic;
    private TextView tv_take_file;
    private TextView tv_cancel;
    private boolean isSelect = false;
    private boolean isShowFile = false;

    public PhotoDialog(Context context) {
        super(context);
    }

    /**
     * Relies on tv_take_file being assigned already by initView; called before that, it throws
     * NullPointerException.
     */
    public void setShowFile(boolean showFile) {
        isShowFile = showFile;
        if (isShowFile) {
            tv_take_file.setVisibility(View.VISIBLE);
        } else {
            tv_take_file.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        tv_take_photo = mView.findViewById(R.id.tv_take_photo);
        tv_take_pic = mView.findViewById(R.id.tv_take_pic);
        tv_take_file = mView.findViewById(R.id.tv_take_file);
        tv_cancel = mView.findViewById(R.id.tv_cancel);

        // The file option starts hidden, so only setShowFile(true) reveals it.
        tv_take_file.setVisibility(View.GONE);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // With no listener set, option clicks do nothing, and the dialog stays open.
        tv_take_photo.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // Set before dismiss so the overridden dismiss does not also report index 3 after
                // a real choice.
                isSelect = true;
                onItemClickListener.onItemClick(tv_take_photo, 0);
                dismiss();
            }
        });

        tv_take_pic.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                isSelect = true;
                onItemClickListener.onItemClick(tv_take_pic, 1);
                dismiss();
            }
        });

        tv_take_file.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                isSelect = true;
                onItemClickListener.onItemClick(tv_take_file, 2);
                dismiss();
            }
        });

        // Dismisses only when a listener exists; dismiss then reports index 3, because isSelect is
        // still false.
        tv_cancel.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // isSelect is never cleared, so once an option has been chosen, this instance never
        // reports 3 again.
        if (!isSelect && onItemClickListener != null) {
            onItemClickListener.onItemClick(tv_cancel, 3);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_photo;
    }


    OnItemClickListener onItemClickListener;

    /**
     * Must be called for any row to respond, since every click handler checks this listener first.
     */
    public void viewClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
