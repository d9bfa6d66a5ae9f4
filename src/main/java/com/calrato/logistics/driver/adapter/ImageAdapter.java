/*
 * Feeds a banner carousel from a list of drawable resource ids, each page being a full-size
 * ImageView stretched to fill it. updateData swaps the contents in place and redraws every page.
 */
package com.calrato.logistics.driver.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrato.logistics.driver.viewholder.ImageHolder;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<Integer, ImageHolder> {
    Context context;

    public ImageAdapter(Context context, List<Integer> list) {
        super(list);
        this.context = context;
    }

    //更新数据
    public void updateData(List<Integer> data) {
        // Clears and refills the list the banner already holds, so the adapter keeps its own list
        // object and only its items change.
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(ImageHolder holder, Integer data, int position, int size) {
        holder.getImageView().setImageResource(data);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }
}
