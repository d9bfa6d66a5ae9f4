/*
 * Callbacks that FileDownloadManager makes for one DownloadKey: start, progress after each chunk,
 * failure with its exception and message, and the saved file.
 */
package com.calrato.logistics.driver.download;

import java.io.File;

public interface DownloadProgressListener {
    void onStart(DownloadKey downloadKey);

    void onProgress(DownloadKey downloadKey, float percent, long current, long total);

    void onError(DownloadKey downloadKey, Exception e, String error);

    void onSuccess(DownloadKey downloadKey, File result);
}
