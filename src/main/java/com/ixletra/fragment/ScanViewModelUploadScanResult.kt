/*
 * Renders the displayed image together with the top and bottom views into a file, uploads that
 * file and posts the result to uploadImage. Any exception posts null instead, and the dialog is
 * dismissed whatever the outcome.
 */
package com.ixletra.fragment

import android.content.Context
import android.view.View
import com.ixletra.showview.target.ShowImageView
import com.ixletra.utils.ImageShareUtils
import com.xuexiang.xutil.net.NetworkUtils

suspend fun ScanViewModel.uploadScanResult(
    ivImage: ShowImageView, context: Context, rlTop: View, rlBottom: View,
) {
    try {
        // When offline, only a toast is posted and uploadImage gets no value.
        if (!NetworkUtils.isNetworkAvailable()) {
            defUi.toastEvent.postValue("网络已经断开，请链接网络")
            return
        }

        val bitmapV2 = ivImage.getBitmapV2()
        val outputFilePath =
            ImageShareUtils.downloadPictureByViewBg2(context, bitmapV2, rlTop, rlBottom, true)

        // The path written just above is the file that gets uploaded.
        val model = uploadFile(outputFilePath)
        uploadImage.postValue(model)

    } catch (e: Exception) {
        e.printStackTrace()
        uploadImage.postValue(null)
    } finally {
        defUi.disDialog.postValue(null)
    }
}
