/*
 * Message object describing upload progress or outcome; each constructor sets Status plus one
 * group of fields, leaving the rest at 0, false or null.
 */
package com.calrato.wps.application.watermark.result;

import com.calrato.wps.application.db.beans.LocalPicBean;
import com.calrato.wps.application.watermark.bean.OnlineBean;
import com.calrato.wps.application.watermark.bean.UploadResponse;

import java.util.ArrayList;

public class UploadStatus {

    public int Status;
    public int sum;
    public int failedCount,successCount, currentPackageSize;
    public boolean isUploadSuccess;

    public ArrayList<OnlineBean> uploadSuccesslist;

    public String messsage;

    public UploadResponse uploadResponse;

    public ArrayList<LocalPicBean> currentUploadLocalPicBean;

    public UploadStatus(int Status){
        this.Status = Status;
    }
    public UploadStatus(int Status, int successCount,int failedCount,ArrayList<OnlineBean> uploadSuccesslist){
        this.Status = Status;
        this.successCount = successCount;
        this.failedCount = failedCount;
        this.uploadSuccesslist = uploadSuccesslist;
    }
    public UploadStatus(int Status, String messsage){
        this.Status = Status;
        this.messsage = messsage;
    }
    public UploadStatus(int Status,UploadResponse uploadResponse){
        this.Status = Status;
        this.uploadResponse = uploadResponse;
    }

    public UploadStatus(int Status,ArrayList<LocalPicBean> currentUploadLocalPicBean){
        this.Status = Status;
        this.currentUploadLocalPicBean = currentUploadLocalPicBean;
    }

    public String getUploadingTip(){
        // Counts images already finished, not the one in flight: successCount 3 and failedCount 1
        // with sum 10 give 上传第4张，共10张. No constructor sets sum, so the caller must assign it
        // first.
        return "上传第"+(successCount + failedCount)+"张，共"+sum+"张";
    }
}
