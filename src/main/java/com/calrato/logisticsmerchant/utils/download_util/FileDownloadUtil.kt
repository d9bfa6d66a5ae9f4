/*
 * Downloads a file on a background coroutine and reports the outcome to a bridge CompletionHandler
 * as JSON-encoded JSData. DownloadUtil performs the transfer and calls back through
 * OnDownloadListener. Only success and failure reach the handler; the progress and file-name
 * callbacks are ignored.
 */
package com.calrato.logisticsmerchant.utils.download_util

import com.calrato.logistics.driver.dsbridge.CompletionHandler
import com.calrato.wps.library.config.JSData
import com.calrato.wps.library.utils.Util
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FileDownloadUtil {
    companion object {

        fun downLoadFile(
            downloadWebUrl: String,
            saveFilePath: String,
            fileName: String,
            handler: CompletionHandler<String>
        ) {
            // GlobalScope is not tied to any caller's lifecycle, so the download keeps running
            // after the calling screen is gone. Dispatchers.IO keeps the download call off the
            // main thread.
            GlobalScope.launch(Dispatchers.IO) {
                DownloadUtil.get()
                    .download(downloadWebUrl, saveFilePath, fileName, object : DownloadUtil.OnDownloadListener {
                        override fun onDownloadSuccess(file: File?) {
                            // Success is reported as code 200 with null data and a message naming
                            // saveFilePath; the File itself is not passed to the handler.
                            JSData(
                                200,
                                null,
                                "$saveFilePath 路径下，文件下载完成"
                            ).run {
                                handler.complete(Util.toJson(this))
                            }
                        }

                        override fun fileName(name: String?) {
                        }

                        override fun onDownloading(progress: Int) {
                        }

                        override fun onDownloadFailed(e: Exception?) {
                            // Failure is reported as code -1 with a fixed retry message, and the
                            // exception is not forwarded.
                            JSData(
                                -1,
                                null,
                                "下载文件失败，请稍后重试"
                            ).run {
                                handler.complete(Util.toJson(this))
                            }

                        }
                    })
            }
        }
    }
}
