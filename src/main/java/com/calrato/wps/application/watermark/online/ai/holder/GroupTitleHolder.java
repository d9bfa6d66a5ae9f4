/*
 * Binds a group title row of the watermark list: the constructor caches the title text, a "more"
 * group and a location icon, and setData later fills them from one AIBean.
 */
package com.calrato.wps.application.watermark.online.ai.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.calrato.wps.R;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;
import com.calrato.wps.application.watermark.online.ai.AIBean;

public class GroupTitleHolder extends BaseWaterMarkViewHolder {
    public TextView title;
    public View more_click;
    public Group more_group;
    public ImageView icon_location_ai;
    public GroupTitleHolder(View view){
        super(view);
        title = (TextView)view.findViewById(R.id.title);
        icon_location_ai = view.findViewById(R.id.icon_location_ai);
        more_group = view.findViewById(R.id.more_group);
        more_click = view.findViewById(R.id.more_click);


    }

    public void setData(final AIBean bean){
        // A null bean returns early, so the row keeps whatever it showed for its previous item.
        if(bean == null)
            return;

        title.setText(bean.name);

        // Only the exact string "1" shows the more group; null or any other value hides it.
        if("1".equals(bean.isMore)){
            more_group.setVisibility(View.VISIBLE);
        }else{
            more_group.setVisibility(View.GONE);
        }

            //设置定位标志
        if("SITE".equals(bean.displayCode)){
            icon_location_ai.setVisibility(View.VISIBLE);
        }else{
            icon_location_ai.setVisibility(View.GONE);
        }

    }
}
