/*
 * Bottom sheet offering take photo, take pic, take local pic and cancel. viewClick registers a
 * single OnItemClickListener, and each row reports its view with index 0, 1, 2 or 3 in that order
 * and then dismisses. isShowLocal and isHideWatermarkAlbum toggle the optional rows after
 * construction.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calrato.wps.R;
import com.calrato.wps.application.myinterface.OnItemClickListener;

public class WaterPhotoDialog extends BaseBottomDialog {

    private TextView tv_take_photo;
    private TextView tv_take_pic;
    private TextView tv_take_local_pic;
    private View v_take_local_pic;
    private TextView tv_cancel;

    /**
     * A single listener receives every row click; the index tells which row it was.
     */
    OnItemClickListener onItemClickListener;

    public WaterPhotoDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.ca_dialog_watermark;
    }

    @Override
    public void initView() {
        super.initView();
        // The back key and outside taps close the sheet without notifying the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tv_take_photo = mView.findViewById(R.id.tv_take_photo);
        tv_take_pic = mView.findViewById(R.id.tv_take_pic);
        tv_take_local_pic = mView.findViewById(R.id.tv_take_local_pic);
        v_take_local_pic = mView.findViewById(R.id.v_take_local_pic);
        tv_cancel = mView.findViewById(R.id.tv_cancel);
    }

    /**
     * Callable only after construction, since initView finds the views. It shows or hides the
     * local option together with v_take_local_pic.
     */
    public void isShowLocal(boolean show) {
        if (show) {
            v_take_local_pic.setVisibility(View.VISIBLE);
            tv_take_local_pic.setVisibility(View.VISIBLE);
        } else {
            v_take_local_pic.setVisibility(View.GONE);
            tv_take_local_pic.setVisibility(View.GONE);
        }
    }

    /**
     * true makes tv_take_pic visible, and false removes it from the layout.
     */
    public void isHideWatermarkAlbum(boolean show) {
        if (show) {
            tv_take_pic.setVisibility(View.VISIBLE);
        } else {
            tv_take_pic.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // Indices follow the row order: photo 0, pic 1, local pic 2, cancel 3.
        tv_take_photo.setOnClickListener(v -> {

            // Without a listener, a click does nothing, not even dismiss, and that includes
            // cancel.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(tv_take_photo, 0);
                dismiss();
            }
        });
        tv_take_pic.setOnClickListener(v -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(tv_take_pic, 1);
                dismiss();
            }
        });
        tv_take_local_pic.setOnClickListener(v -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(tv_take_local_pic, 2);
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(v -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(tv_cancel, 3);
                dismiss();
            }

        });


    }

    /**
     * This replaces any earlier listener, and it takes effect for the next click.
     */
    public void viewClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
