/*
 * Binds a vertical list of address strings as a timeline, each row with a marker dot and connector
 * lines above and below it. Dots alternate by position parity, and the first and last rows drop
 * their outer connector so the lines join into one track.
 */
package com.calrato.logistics.driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calrato.logistics.driver.R;
import com.calrato.wps.application.widget.RecyclerViewBaseAdapter;
import com.calrato.logistics.driver.base.SuperViewHolder;

public class AddressAdapter extends RecyclerViewBaseAdapter<String> {

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        View view_circle_1 = ((View) holder.getView(R.id.circle_1));
        View view_circle_2 = ((View) holder.getView(R.id.circle_2));

        View top_line = holder.getView(R.id.top_line);
        View bottom_line = holder.getView(R.id.bottom_line);

        // Even rows show the first dot and keep the second dot's space with INVISIBLE. Odd rows
        // remove the first dot with GONE, so rows 0, 2, 4 and rows 1, 3, 5 use different markers.
        if (position%2 == 0){
            view_circle_1.setVisibility(View.VISIBLE);
            view_circle_2.setVisibility(View.INVISIBLE);
        }else {
            view_circle_1.setVisibility(View.GONE);
            view_circle_2.setVisibility(View.VISIBLE);

        }

        // The first-row check is tested first, so a one-item list shows only its bottom line.
        if (position == 0){
            top_line.setVisibility(View.GONE);
            bottom_line.setVisibility(View.VISIBLE);
        }else if(position == getDataList().size() - 1){
            top_line.setVisibility(View.VISIBLE);
            bottom_line.setVisibility(View.GONE);
        }else {
            top_line.setVisibility(View.VISIBLE);
            bottom_line.setVisibility(View.VISIBLE);
        }


        String address = mDataList.get(position);
        TextView textView = holder.getView(R.id.tv_address);
        textView.setText(address);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_address;
    }
}
