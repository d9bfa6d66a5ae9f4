/*
 * Describes one download (source URL, save name, root directory and optional subdirectory) plus a
 * lookup tag. FileDownloadManager reads these fields and uses the instance as the key of its
 * listener map.
 */
package com.calrato.logistics.driver.download;

import android.text.TextUtils;

public class DownloadKey {

    String tag;

    String downloadurl;

    String fileanme;

    String rootPath;//根目录

    String parentDir;//根目录下的子目录
    int index;

    public DownloadKey(String tag, String downloadurl, String fileanme, String rootPath, String parentDir) {
        this.tag = tag;
        this.downloadurl = downloadurl;
        this.fileanme = fileanme;
        this.rootPath = rootPath;
        this.parentDir = parentDir;
    }

    public DownloadKey(String downloadurl, String fileanme, String rootPath, String parentDir) {
        this.downloadurl = downloadurl;
        this.fileanme = fileanme;
        this.rootPath = rootPath;
        this.parentDir = parentDir;
    }

    /**
     * A null or empty tag falls back to the URL, so getProgressListener finds keys built without a
     * tag by their URL.
     */
    public String getTAG(){
        if (TextUtils.isEmpty(tag)){
            return downloadurl;
        }else {
            return tag;
        }
    }

    public String getDownloadUrl(){
        return downloadurl;
    }
}
