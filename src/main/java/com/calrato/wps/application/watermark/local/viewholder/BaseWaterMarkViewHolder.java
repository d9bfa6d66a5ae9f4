/*
 * Shared base type for the watermark list's row holders; adds nothing to BaseViewHolder.
 */
package com.calrato.wps.application.watermark.local.viewholder;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseWaterMarkViewHolder extends BaseViewHolder {
    public BaseWaterMarkViewHolder(View view) {
        super(view);
    }
}
