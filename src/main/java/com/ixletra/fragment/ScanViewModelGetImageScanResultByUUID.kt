/*
 * Wraps one UUID in a single-item list, passes it to getImageScanResult and posts the first
 * result.
 */
package com.ixletra.fragment

suspend fun ScanViewModel.getImageScanResultByUUID(
    mUUID: String?,
) {
    try {
        // A null UUID or empty result posts nothing.
        mUUID ?: return
        val arrayList = ArrayList<String>()
        arrayList.add(mUUID)
        val pointList = getImageScanResult(arrayList)
        if (pointList != null && pointList.size > 0) {
            scanPointResultLD.postValue(pointList[0])
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
