/*
 * Loads an image from a URL into an ImageView with Glide, using separate drawables for loading,
 * failure and a null model.
 */
package com.calrato.logisticsmerchant.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * glide 工具类
 */

class GlideUtil {
    companion object {

        fun GlideWithTokenShowPic(
            context: Context,
            pictureUrl: String,
            imageView: ImageView,
            errorResId: Int,
            placeholderResId: Int,
            fallback: Int
        ) {
            // Glide shows placeholderResId while the request runs, errorResId if it fails and
            // fallback when the loaded model is null, and ties the request to the given context.
            Glide.with(context)
                .load(pictureUrl)
                .error(errorResId)
                .placeholder(placeholderResId)
                .fallback(fallback)
                .into(imageView)
        }

    }
}
