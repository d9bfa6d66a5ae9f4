/*
 * Shows a single image, loaded by Glide from a path or URL, in a dialog.
 */
package com.calrato.logistics.driver.dialog

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.calrato.logistics.driver.R

class ImageDialog(context: Context) : BaseDialog(context) {

    fun setImage(path: String) {
        Glide.with(context).load(path).into(findViewById<ImageView>(R.id.image));
    }

    protected override fun getLayout(): Int {
        return R.layout.dialog_image
    }
}
