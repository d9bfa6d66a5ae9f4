/*
 * Holds one image row's views, each looked up once by id in the constructor so binding code reads
 * fields instead of searching the view tree again; an id absent from the inflated layout leaves
 * its field null.
 */
package com.calrato.wps.application.watermark.local.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.R;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;

public class ImageViewHolder  extends BaseWaterMarkViewHolder{

    public ImageView iv_share;
    public ImageView image;
    public FrameLayout fl_select;
    public QMUIFrameLayout layout_for_test;
    public ImageView iv_icon_select;
    public TextView tv_select;

    public ImageViewHolder(View view){
        super(view);
        iv_share=view.findViewById(R.id.iv_share);
        // The image field is bound to the cv_view id.
        image=view.findViewById(R.id.cv_view);
        fl_select=view.findViewById(R.id.fl_select);
        layout_for_test=view.findViewById(R.id.layout_for_test);
        iv_icon_select=view.findViewById(R.id.iv_icon_select);
        tv_select=view.findViewById(R.id.tv_select);
    }
}
