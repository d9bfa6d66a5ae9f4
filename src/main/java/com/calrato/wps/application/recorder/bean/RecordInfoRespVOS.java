/*
 * Serializable record-file data holder that serves as a RecorderItemBean in lists. It reports the
 * record item type, is never local, has no RecordBean and returns itself as its RecordInfoRespVOS.
 */
package com.calrato.wps.application.recorder.bean;

import com.calrato.wps.application.db.beans.RecordBean;

import java.io.Serializable;

public class RecordInfoRespVOS implements Serializable, RecorderItemBean {


    @Override
    public String toString() {
        return "RecordInfoRespVOS{" +
                "uuid='" + uuid + '\'' +
                ", recordUrl='" + recordUrl + '\'' +
                ", recordFileName='" + recordFileName + '\'' +
                ", recordFileSize='" + recordFileSize + '\'' +
                ", recordFileId='" + recordFileId + '\'' +
                ", recordOriginalUrl='" + recordOriginalUrl + '\'' +
                ", fileTime='" + fileTime + '\'' +
                ", recordTime='" + recordTime + '\'' +
                ", fileSha='" + fileSha + '\'' +
                ", recordPath='" + recordPath + '\'' +
                '}';
    }

    /**
     * All fields are public Strings, including size and times, so no parsing or checking happens
     * in this class.
     */
    public String uuid;
    public String recordUrl;
    public String recordFileName;
    public String recordFileSize;
    public String recordFileId;
    public String recordOriginalUrl;
    public String fileTime;
    public String recordTime;
    public String fileSha;
    public String recordPath;

    @Override
    public String getUNID() {
        // The item ID is uuid and is null until it is set.
        return uuid;
    }


    @Override
    public int getItemType() {
        return RecorderItemBean.RecordItemtType;
    }



    @Override
    public RecordBean getRecordBean() {
        // This is always null for this type, so callers should branch on isLocal or use
        // getRecordInfoRespVOS to reach the data.
        return null;
    }

    @Override
    public RecordInfoRespVOS getRecordInfoRespVOS() {
        return this;
    }

    @Override
    public boolean isLocal() {
        return false;
    }
}
