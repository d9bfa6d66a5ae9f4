/*
 * Adds nothing to RequestOptions but a clone() typed as GlideOptions.
 */
package com.calrato.wps.application.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, in the form of Glide's generated GlideOptions: GlideRequests
 * keeps every RequestOptions it is given as a GlideOptions. This app registers no GlideExtension,
 * so it adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    public GlideOptions clone() {
        // The cast holds because clone copies the runtime class, so a GlideOptions clones into a
        // GlideOptions.
        return (GlideOptions) super.clone();
    }
}
