/*
 * Lets the user pick an image with the camera or the gallery through PhotoUtil, then shows it.
 * onActivityResult accepts either of two request codes, as long as the result is RESULT_OK. It
 * takes the first path Matisse returns, logs that file's size and loads the image into the view
 * with Glide.
 */
package com.calrato.logistics.driver.activity

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.utils.PhotoUtil
import com.zhihu.matisse.Matisse

import java.io.File

class PhotoActivity : BaseActivity() {
    override fun initEvent() {
        super.initEvent()
        findViewById<Button>(R.id.btn).setOnClickListener {
            PhotoUtil.openCamera(this)
        }
        findViewById<Button>(R.id.btn1).setOnClickListener {
            PhotoUtil.openGallery(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 273 || requestCode == 274) && resultCode == Activity.RESULT_OK) {
                // Only the first returned path is used, so any further selections are ignored.
                val decode = Matisse.obtainPathResult(data)[0].toString()

                // File.length() gives the size in bytes, or 0 when nothing exists at that path.
                Log.e("==============",File(decode).length().toString())
                Glide.with(this).load(decode).into(findViewById<ImageView>(R.id.image))
        }

    }

    override fun getLayout(): Int {
        return R.layout.activity_photo
    }
}
