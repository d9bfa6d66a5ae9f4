/*
 * Holds the title TextView of a header row, found once by R.id.title.
 */
package com.calrato.wps.application.watermark.local.viewholder;

import android.view.View;
import android.widget.TextView;

import com.calrato.wps.R;

public class ImageViewTitleHolder extends BaseWaterMarkViewHolder{
    public TextView title;


    public ImageViewTitleHolder(View view){
        super(view);
        title=view.findViewById(R.id.title);
    }
}
