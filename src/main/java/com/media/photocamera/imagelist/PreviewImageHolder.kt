/*
 * Holds the thumbnail and close-icon views of one preview item, looked up once when the holder is
 * created.
 */
package com.media.photocamera.imagelist

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.R
import com.media.photocamera.view.NiceImageView

open class PreviewImageHolder(view: View) : RecyclerView.ViewHolder(view) {
    var iv_target: NiceImageView = view.findViewById(R.id.iv_target)
    var iv_close: ImageView = view.findViewById(R.id.iv_close)
}
