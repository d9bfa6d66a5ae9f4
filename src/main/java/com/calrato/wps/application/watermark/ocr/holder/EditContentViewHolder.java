/*
 * Bare list view holder that only passes its item view to the library base class.
 */
package com.calrato.wps.application.watermark.ocr.holder;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class EditContentViewHolder extends BaseViewHolder {

    public EditContentViewHolder(View view)
    {
        super(view);
    }
}
