/*
 * Holds the item's ImageView, the same object as itemView, so binding code can set images without
 * casting.
 */
package com.calrato.logistics.driver.viewholder;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a banner page that is a bare ImageView.
 */
public class ImageHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;

    public ImageHolder(@NonNull ImageView view) {
        super(view);
        this.imageView = view;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
