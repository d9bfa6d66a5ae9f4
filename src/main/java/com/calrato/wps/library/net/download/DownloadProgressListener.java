package com.calrato.wps.library.net.download;

import java.io.File;

/**
 * 下载回调,包含进度
 */
public interface DownloadProgressListener {
    /**
     * Called after the file name is resolved, so downloadKey.fileanme is already final.
     */
    void onStart(DownloadKey downloadKey);

    void cancelDownload(DownloadKey downloadKey);

    void onError(DownloadKey downloadKey, Exception e, String errorMsg);

    /**
     * 下载进度参数
     *
     * @param downloadKey    文件标识
     * @param progress       下载比例
     * @param currentBytes   已下载字节数
     * @param totalBytes     总共需要字节大小
     */
    void onProgress(DownloadKey downloadKey, float progress, long currentBytes, long totalBytes);

    /**
     * @param downloadKey 文件标识
     * @param file        下载完成文件
     */
    void onSuccess(DownloadKey downloadKey, File file);
}
