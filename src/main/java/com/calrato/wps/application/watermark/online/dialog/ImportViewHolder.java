/*
 * Caches the four child views of an import list row so the adapter can fill them without repeated
 * lookups.
 */
package com.calrato.wps.application.watermark.online.dialog;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calrato.wps.R;

public class ImportViewHolder extends BaseViewHolder {

    public View tv_line;
    public TextView tv_check;
    public TextView tv_reason;
    public TextView tip;

    /**
     * Each findViewById returns null if the inflated layout lacks that id, so the row layout must
     * define all four.
     */
    public ImportViewHolder(View view) {
        super(view);
        tv_line = view.findViewById(R.id.tv_line);
        tv_check = (TextView) view.findViewById(R.id.tv_check);
        tv_reason = (TextView) view.findViewById(R.id.tv_reason);
        tip = (TextView) view.findViewById(R.id.tip);
    }



}
