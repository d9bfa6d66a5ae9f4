/*
 * Lists plain strings in a single column, with a separator background under every row except the
 * last.
 */
package com.calrato.logistics.driver.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calrato.logistics.driver.R;
import com.calrato.wps.application.widget.RecyclerViewBaseAdapter;
import com.calrato.logistics.driver.base.SuperViewHolder;

public class SelectListDialogAdapter extends RecyclerViewBaseAdapter<String> {
    public SelectListDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView textView = ((TextView) holder.getView(R.id.textview));
        textView.setText(mDataList.get(position));

        // The empty listener makes the text clickable but does nothing with the tap.
        textView.setOnClickListener(view -> {
        });

        // With three items, rows 0 and 1 get the separator and row 2 keeps its layout background.
        if (position != getItemCount() - 1) {
            textView.setBackgroundResource(R.drawable.bottom_line_back_null);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.textview_only;
    }
}
