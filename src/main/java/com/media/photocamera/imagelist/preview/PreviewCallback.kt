/*
 * Lets the host close the preview and learn which photo was deleted.
 */
package com.media.photocamera.imagelist.preview

import com.media.photocamera.imagelist.CameraImageBean

/**
 * 照片预览回调
 */
interface PreviewCallback {
    fun finish()
    fun bigImageDelete(iamgeBean: CameraImageBean)
    fun setResult()
}
