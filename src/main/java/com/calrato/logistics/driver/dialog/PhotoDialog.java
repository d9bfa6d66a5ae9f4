/*
 * Centred dialog with three choices (take photo, take picture, cancel) that reports the tapped
 * choice's index to one listener and then closes.
 */
package com.calrato.logistics.driver.dialog;

import android.content.Context;
import android.widget.TextView;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.myinterface.OnItemClickListener;

public class PhotoDialog extends BaseDialog {

    private TextView tv_take_photo;
    private TextView tv_take_pic;
    private TextView tv_cancel;

    /**
     * Stays null until viewClick is called; while it is null, taps are ignored.
     */
    OnItemClickListener onItemClickListener;//点击回调


    /**
     * The one-argument base constructor centres the window at three quarters of the screen width.
     */
    public PhotoDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        // Back key and outside touches are ignored, so only the three buttons can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        tv_take_photo = mView.findViewById(R.id.tv_take_photo);
        tv_take_pic = mView.findViewById(R.id.tv_take_pic);
        tv_cancel = mView.findViewById(R.id.tv_cancel);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Indexes are 0 for take photo, 1 for take picture and 2 for cancel; dismissal happens
        // only when a listener is set.
        tv_take_photo.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_take_photo, 0);
                dismiss();
            }
        });
        tv_take_pic.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_take_pic, 1);
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_cancel, 2);
                dismiss();
            }
        });
    }

    /**
     * 点击事件监听
     *
     * @param onItemClickListener
     */
    public void viewClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_photo_old;
    }
}
