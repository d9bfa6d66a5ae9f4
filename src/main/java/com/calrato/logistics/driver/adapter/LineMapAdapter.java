/*
 * ListView adapter that draws a delivery route as a vertical timeline of stops, each with a
 * colored dot, its address and the distance to the next stop. Rows are recycled through a
 * ViewHolder kept in the view's tag. The list passed in is read directly for count and position.
 */
package com.calrato.logistics.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.model.TransPostMainModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class LineMapAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stops in route order. Its size decides which row counts as the last.
     */
    private ArrayList<TransPostMainModel.TransDeliveryListBean> data;

    public LineMapAdapter(Context mContext, ArrayList<TransPostMainModel.TransDeliveryListBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TransPostMainModel.TransDeliveryListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated and given a holder only when the ListView offers none to reuse.
        // Reused views get their holder back from the tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_line_map, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TransPostMainModel.TransDeliveryListBean item = data.get(position);

        // Site kind 0 draws a blue dot; every other value draws a yellow one.
        if (item.getSiteKind() == 0) {
            holder.img_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_blue4));
        } else {
            holder.img_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_yellow4));
        }

        holder.tv_address.setText(item.getAddress());
        // The mileage is appended as is with a "km" suffix, so 12.5 ends the label with "12.5km".
        holder.tv_km.setText("距离下一地点" + item.getMileage() + "km");

        // The last stop has no next stop, so its distance line is hidden.
        if (position == data.size() - 1) {
            holder.tv_km.setVisibility(View.GONE);
        } else {
            holder.tv_km.setVisibility(View.VISIBLE);
        }

        // End connectors use INVISIBLE rather than GONE, so the dot sits at the same spot in every
        // row. A one-stop route matches the first branch and keeps its bottom line.
        if (position == 0) {
            holder.top_line.setVisibility(View.INVISIBLE);
            holder.bottom_line.setVisibility(View.VISIBLE);
        } else if (position == data.size() - 1) {
            holder.bottom_line.setVisibility(View.INVISIBLE);
            holder.top_line.setVisibility(View.VISIBLE);
        } else {
            holder.top_line.setVisibility(View.VISIBLE);
            holder.bottom_line.setVisibility(View.VISIBLE);
        }


        // The listener runs only the instrumentation hooks on a tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv_address, tv_km;
        View img_icon, top_line, bottom_line;

        public ViewHolder(View view) {
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_km = (TextView) view.findViewById(R.id.tv_km);
            top_line = (View) view.findViewById(R.id.top_line);
            bottom_line = (View) view.findViewById(R.id.bottom_line);
            img_icon = (View) view.findViewById(R.id.img_icon);
        }
    }
}
