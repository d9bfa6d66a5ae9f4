/*
 * Share-dialog list view holder that only forwards its item view to the base class.
 */
package com.calrato.wps.application.watermark.share.dialog;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ShareSelectContactViewHolder extends BaseViewHolder {
    public ShareSelectContactViewHolder(View view) {
        super(view);
    }
}
