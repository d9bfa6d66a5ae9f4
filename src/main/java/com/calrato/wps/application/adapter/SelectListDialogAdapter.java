/*
 * Binds a list of SelectBean items into single-TextView rows for a selection dialog, with each row
 * showing the item's title.
 */
package com.calrato.wps.application.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calrato.wps.R;
import com.calrato.wps.application.entity.SelectBean;
import com.calrato.wps.application.widget.RecyclerViewBaseAdapter;
import com.calrato.logistics.driver.base.SuperViewHolder;

public class SelectListDialogAdapter extends RecyclerViewBaseAdapter<SelectBean> {

    public SelectListDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ca_textview_only;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        TextView tvSelect = holder.getView(R.id.textview);
        // mDataList is the inherited data list, and position indexes into it.
        SelectBean contactBean = mDataList.get(position);
        tvSelect.setText(contactBean.title);
        tvSelect.setOnClickListener(v -> {

        });

        // Each row except the last gets a bottom-line background as a separator. With three items,
        // rows 0 and 1 get it and row 2 does not.
        if (position != getItemCount() - 1) {
            tvSelect.setBackgroundResource(R.drawable.ca_bottom_line_back_null);
        }

    }
}
