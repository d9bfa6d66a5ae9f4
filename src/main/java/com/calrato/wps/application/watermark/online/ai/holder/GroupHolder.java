/*
 * Finds the cell's three views once, when the holder is created. setData then fills them from one
 * AIBean, and Glide loads the preview image into the badge. Each view is optional: an id missing
 * from the inflated layout leaves its field null, and that view is skipped.
 */
package com.calrato.wps.application.watermark.online.ai.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrato.wps.R;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;
import com.calrato.wps.application.watermark.online.ai.AIBean;

/**
 * One AI class cell (ca_item_groupview): preview image (badge), class name (title) and image
 * count (tipcount), the same views as the map marker of a class.
 */
public class GroupHolder extends BaseWaterMarkViewHolder {
    public ImageView badge;
    public TextView title;
    public TextView tipcount;

    public GroupHolder(View view) {
        super(view);
        // findViewById returns null when the layout lacks the id, which is why setData checks each
        // field.
        badge = view.findViewById(R.id.badge);
        title = view.findViewById(R.id.title);
        tipcount = view.findViewById(R.id.tipcount);
    }

    /**
     * A null bean returns early, so the views keep whatever the previous binding set.
     */
    public void setData(Context context, AIBean bean) {
        if (bean == null) {
            return;
        }
        if (title != null) {
            title.setText(bean.name);
        }
        if (tipcount != null) {
            tipcount.setText(bean.count);
        }
        if (badge != null) {
            // Glide.with(context) ties the load to that context's lifecycle; a later load into the
            // same ImageView replaces this one.
            Glide.with(context).load(bean._local_getPath_Preview()).into(badge);
        }
    }
}
