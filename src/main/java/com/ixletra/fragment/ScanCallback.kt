/*
 * Lets the crop screen hand back a finished ScanInfo or ask for a retake.
 */
package com.ixletra.fragment

import com.ixletra.bean.ScanInfo

interface ScanCallback {
    fun resultScanInfo(scanInfo: ScanInfo)//完成扫描
    fun restartCamera()//重新拍照
}
