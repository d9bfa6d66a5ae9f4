package com.calrato.wps.library.utils

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object GlideUtils {

    /**
     * Shared options for remote images: the source and the resized result are both kept in the
     * disk cache.
     */
    val option: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
}
