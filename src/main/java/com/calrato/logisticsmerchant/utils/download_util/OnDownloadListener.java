package com.calrato.logisticsmerchant.utils.download_util;

import java.io.File;

/**
 * 下载回调接口
 */
public interface OnDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess(File file);

    /**
     * @param progress 下载进度
     */
    void onDownloading(int progress);

    /**
     * 下载失败
     */
    void onDownloadFailed(Exception e);
}
