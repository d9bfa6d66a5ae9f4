/*
 * Plain holder of public mutable fields for a recorded video's files, business data, location and
 * times; nothing here keeps start, end and total times consistent.
 */
package com.calrato.wps.application.db.beans;

/**
 * 视频附带的实体
 */
public class VideoExtInfo {
    //视频保存路径
    public String videoPath;
    //视频封面保存路径
    public String videoCoverPath;
    //签名
    public String signature;
    //业务单号
    public String businessNo;
    //业务类型
    public String businessType;
    //业务标题
    public String businessTitle;
    //录制备注
    public String remark;
    //视频编号
    public String uuid;
    public String mTitleStr;
    public String address;
    public String province;
    public String city;
    public String district;
    /**
     * Coordinates are stored as text, so callers parse them.
     */
    public String altitude;
    public String latitude;
    public String longitude;
    //开始时间
    public long timeStart;
    //结束时间
    public long timeEnd;
    //总时长
    public long timeTotal;
}
