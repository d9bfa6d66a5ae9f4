/*
 * Loads images into ImageViews with Glide using one of two lazily cached option sets, each using a
 * single image for placeholder, error and fallback.
 */
package com.calrato.wps.application.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrato.wps.R;

public class GlideUtils {

    /**
     * Each option set is built on first use and then reused by every load call.
     */
    static RequestOptions options;
    static RequestOptions optionsapplication;

    public static RequestOptions getRequestOptions() {
        if (options == null) {
            options = new RequestOptions()
                    .error(R.drawable.ca_icon_image_loading)
                    .placeholder(R.drawable.ca_icon_image_loading)
                    .fallback(R.drawable.ca_icon_image_loading);
        }
        return options;
    }

    /**
     * Follows the same pattern as getRequestOptions but uses the refresh placeholder mipmap
     * instead.
     */
    public static RequestOptions getRequestoptionsapplication(){
        if (optionsapplication==null){
            optionsapplication=new RequestOptions()
                    .error(R.mipmap.ca_icon_refresh_placeholder)
                    .placeholder(R.mipmap.ca_icon_refresh_placeholder)
                    .fallback(R.mipmap.ca_icon_refresh_placeholder);

        }
        return optionsapplication;
    }

    public static void load(Context context, String url, ImageView imageView) {
        RequestOptions requestOptions = getRequestOptions();
        // Glide shows the fallback when url is null, the placeholder while loading and the error
        // image on failure.
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void loadApplication(Context context, String url,ImageView imageView){
        RequestOptions requestOptionsapplication = getRequestoptionsapplication();
        Glide.with(context).load(url).apply(requestOptionsapplication).into(imageView);
    }

    /**
     * Overload taking a local resource id instead of a URL.
     */
    public static void loadApplication(Context context, int res,ImageView imageView){
        RequestOptions requestOptionsapplication = getRequestoptionsapplication();
        Glide.with(context).load(res).apply(requestOptionsapplication).into(imageView);
    }

}
