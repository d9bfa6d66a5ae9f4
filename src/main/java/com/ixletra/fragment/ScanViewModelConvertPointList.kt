/*
 * Scales each entry of the shared scan result's imageNumber list to the given width and height,
 * then posts its Local_count and that list together to PointListLD. The Local_count empty check
 * runs before the count is copied, so the copy sees any change dealRectLxyRxy makes. The dialog is
 * dismissed whatever the outcome.
 */
package com.ixletra.fragment

import android.text.TextUtils
import com.ixletra.activity.CropIntent
import com.ixletra.bean.ShowScanResultPoint

fun ScanViewModel.convertPointList(
    width: Int,
    height: Int,
) {
    try {
        // With no stored scan result nothing is posted, but the finally block still dismisses the
        // dialog.
        val scanPointResult = CropIntent.scanPointResult ?: return
        val scanResultPoint = ShowScanResultPoint()

        val list = scanPointResult.imageNumber
        // A null list is skipped here and posted as null.
        if (list != null) {
            for (item in list) {
                item.dealWidthHeight(width, height)
            }
        }

        if (TextUtils.isEmpty(scanPointResult.Local_count)) {
            scanPointResult.dealRectLxyRxy()
        }

        scanResultPoint.count = scanPointResult.Local_count
        scanResultPoint.list = list
        PointListLD.postValue(scanResultPoint)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        defUi.disDialog.postValue(null)
    }
}
