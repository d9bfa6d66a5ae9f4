/*
 * Progress message for a background upload. Each constructor fills only the fields for one kind of
 * event: a status with a text message, the batch being uploaded, or success and failure counts
 * with the uploaded items. Fields a constructor does not set keep their Java defaults (null, 0 or
 * false), so read Status first to know which fields hold data.
 */
package com.calrato.wps.application.watermark.bean;

import com.calrato.wps.application.db.beans.LocalPicBean;

import java.util.ArrayList;

public class BackUploadProgress {
    public int Status;
    public ArrayList<LocalPicBean> currentUploadLocalPicBean;
    public int successCount;
    public int failedCount;

    public ArrayList<OnlineBean> uploadSuccesslist;
    public String messsage;

    public boolean isUploadSuccess;//上传一张成功
    /**
     * No constructor sets currentIndex or sum; callers assign them directly.
     */
    public int currentIndex,sum;

    public BackUploadProgress(int status, String messsage) {
        Status = status;
        this.messsage = messsage;
    }

    public BackUploadProgress(int status, ArrayList<LocalPicBean> currentUploadLocalPicBean) {
        Status = status;
        this.currentUploadLocalPicBean = currentUploadLocalPicBean;
    }

    public BackUploadProgress(int status, int successCount, int failedCount, ArrayList<OnlineBean> uploadSuccess) {
        Status = status;
        this.successCount = successCount;
        this.failedCount = failedCount;
        this.uploadSuccesslist = uploadSuccess;
    }

    public BackUploadProgress(int status) {
        Status = status;
    }
}
