package com.calrato.wps.application.entity;

import java.io.Serializable;

/**
 * File record returned by /api-f/api/auth/fast/files/save. It is passed on whole (to the H5 page
 * as JSON, or as an Intent extra), so it keeps every field of the reply.
 */
public class UploadImageModel implements Serializable {
    public String id;//文件ID
    public String filePath;//文件路径
    public String fileSize;//文件大小
    public String fileSuffixName;//文件后缀名
    public String originalFilename;//实际文件名
    public String createTime;//创建时间
    public String editTime;
    public Integer deleteFlag;//删除标识
    public Object createBy;//操作人ID
    public Object updateBy;//最新操作人
    // Set by the AI count screen (ScanResultFragment) before it returns this record.
    public String watermarkFileUrl;//水印路径
    public String watermarkFileId;//水印 id
    public String watermarkImageId;
    public String pipiCount;//数量
    public String pipiUnit;//单位
    public String pipeType;//管径的type
    public String pipeTypeName;//管径的名称
}
