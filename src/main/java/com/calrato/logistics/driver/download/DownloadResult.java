/*
 * Pairs a DownloadKey with the file it produced; both public fields stay null when the empty
 * constructor is used.
 */
package com.calrato.logistics.driver.download;

import java.io.File;

public class DownloadResult {
    public DownloadKey downloadKey;
    public File file;

    public DownloadResult(DownloadKey downloadKey, File file) {
        this.downloadKey = downloadKey;
        this.file = file;
    }

    public DownloadResult() {
    }
}
