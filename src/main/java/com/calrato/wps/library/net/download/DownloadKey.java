/*
 * Describes one download: the URL, the target directory and name, plus the Call and listener that
 * FileDownloadManager attaches when it starts. getTAG() is the key under which the manager tracks
 * it.
 */
package com.calrato.wps.library.net.download;

import android.text.TextUtils;

import java.util.Objects;

import okhttp3.Call;

public class DownloadKey {
    public String tag;
    public String downloadurl;
    public String rootPath;// 文件存放目录
    /**
     * 文件名称
     */
    public String fileanme;
    /**
     * 仅文件夹名称
     */
    public String parentDir;
    /**
     * Set by the manager when the request is created; cancelDownload cancels it.
     */
    public Call call;
    /**
     * Defaults to 0 and is read only by equals and hashCode.
     */
    public int index;
    public DownloadProgressListener downloadProgressListener;

    public DownloadKey(String downloadurl,
                       String fileanme, String rootPath, String parentDir) {
        this.downloadurl = downloadurl;
        this.fileanme = fileanme;
        this.rootPath = rootPath;
        this.parentDir = parentDir;
    }

    public DownloadKey(String tag, String downloadurl,
                       String fileanme, String rootPath, String parentDir) {
        this.tag = tag;
        this.downloadurl = downloadurl;
        this.fileanme = fileanme;
        this.rootPath = rootPath;
        this.parentDir = parentDir;
    }

    /**
     * Falls back to the URL when tag is null or empty, so untagged downloads of one URL share a
     * tracking slot.
     */
    public String getTAG() {
        if (TextUtils.isEmpty(tag)) {
            return downloadurl;
        } else {
            return tag;
        }
    }

    public String getDownloadUrl() {
        return downloadurl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadKey key = (DownloadKey) o;
        // Compares the raw tag, not getTAG(), so a key tagged with its own URL differs from an
        // untagged key for that URL.
        return index == key.index && Objects.equals(tag, key.tag) && Objects.equals(downloadurl, key.downloadurl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag, downloadurl, index);
    }
}
