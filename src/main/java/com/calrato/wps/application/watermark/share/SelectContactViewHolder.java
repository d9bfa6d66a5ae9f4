/*
 * Plain view holder that passes the item view to its base class, adding nothing.
 */
package com.calrato.wps.application.watermark.share;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SelectContactViewHolder extends BaseViewHolder {
    public SelectContactViewHolder(View view) {
        super(view);
    }
}
