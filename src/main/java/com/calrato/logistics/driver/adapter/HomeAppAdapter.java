/*
 * Renders home-screen entries, each with an icon, a title and a count badge. Taps go to a listener
 * the caller assigns to the public field, and nothing is reported while that field is null.
 */
package com.calrato.logistics.driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.logistics.driver.R;
import com.calrato.wps.application.widget.RecyclerViewBaseAdapter;
import com.calrato.logistics.driver.base.SuperViewHolder;
import com.calrato.logistics.driver.model.HomeAppModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class HomeAppAdapter extends RecyclerViewBaseAdapter<HomeAppModel> {
    /**
     * Caller-set callback that receives the tapped row's model. It may stay null, in which case a
     * tap only runs the instrumentation hooks.
     */
    public HomeAppAdapterClickBack homeAppAdapterClickBack;

    public HomeAppAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final ImageView imageView = ((ImageView) holder.getView(R.id.imageview));
        TextView textView = holder.getView(R.id.textview);
        final TextView tvTips = holder.getView(R.id.tv_title_tips);
        final HomeAppModel homeAppModel = mDataList.get(position);
        // An icon id of zero means no icon, so the image view keeps whatever it already shows.
        if (homeAppModel.iconResId != 0){
            imageView.setImageResource(homeAppModel.iconResId);
        }

        // The listener captures this row's model, so the callback gets the item that was bound
        // rather than one looked up again at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (homeAppAdapterClickBack != null)
                    homeAppAdapterClickBack.onItemClick(homeAppModel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        textView.setText(homeAppModel.title);
        // Counts above zero show the badge, capped in text at "99+": 5 shows "5" and 150 shows
        // "99+". Zero or negative counts hide it.
        if (homeAppModel.count > 0){
            tvTips.setVisibility(View.VISIBLE);
            if (homeAppModel.count > 99){
                tvTips.setText("99+");
            }else {
                tvTips.setText(String.valueOf(homeAppModel.count));
            }
        }else{
            tvTips.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_app;
    }

    public interface HomeAppAdapterClickBack{
        void onItemClick(HomeAppModel homeAppModel);
    }
}
