/*
 * Pairs a download key with the file it produced; the no-argument constructor leaves both fields
 * null.
 */
package com.calrato.wps.library.net.download;

import java.io.File;

public class DownloadResult {
    public DownloadKey downloadKey;
    public File file;

    public DownloadResult() {
    }

    public DownloadResult(DownloadKey downloadKey, File file) {
        this.downloadKey = downloadKey;
        this.file = file;
    }
}
