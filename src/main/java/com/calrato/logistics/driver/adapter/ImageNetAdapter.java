/*
 * Shows a list of images loaded through Glide, either from full URLs or from names on the
 * application's web host. Tapping any image closes the hosting screen, which must be an
 * ImageActivity because the constructor's context is cast to it on tap.
 */
package com.calrato.logistics.driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.activity.ImageActivity;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.wps.application.widget.RecyclerViewBaseAdapter;
import com.calrato.logistics.driver.base.SuperViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ImageNetAdapter extends RecyclerViewBaseAdapter<String> {
    public ImageNetAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        try {
            ImageView imageView = (ImageView) holder.getView(R.id.image_only);
            String imageurl = mDataList.get(position);

            if (imageurl.toLowerCase().startsWith("http")) {
                Glide.with(mContext).load(imageurl).into(imageView);
            } else {
                //远程图片
                String url = BaseApplication.instance.getWebUrlHost() + "/image/" + imageurl;
                Glide.with(mContext).load(url).into(imageView);
            }

            // A tap on any image finishes the hosting activity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ((ImageActivity) mContext).finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.image_layout_app;
    }
}
