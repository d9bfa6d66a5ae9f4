/*
 * Backs a RecyclerView of photo thumbnails with names: setDataList replaces the adapter's own list
 * and redraws, and each bound row loads its image from the model's path with Glide.
 */
package com.github.vallator.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片缩略图列表
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private final Context context;
    private final List<PictureModel> dataList = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<PictureModel> list) {
        // Items are copied into the adapter's list, so the caller may keep changing its own list;
        // a null list just empties the view.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.camera_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        PictureModel model = dataList.get(position);
        holder.tv_name.setText(model.getName());
        // Glide replaces any earlier load on a recycled ImageView, so a reused row does not keep
        // showing the previous photo.
        Glide.with(context).load(model.getPath()).centerCrop().into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name;

        ImageViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
