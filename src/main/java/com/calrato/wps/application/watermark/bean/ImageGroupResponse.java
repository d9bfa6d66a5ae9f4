/*
 * Response wrapper whose data holds grouped images and page information.
 */
package com.calrato.wps.application.watermark.bean;

import com.calrato.wps.application.entity.BaseVO;

/**
 * 图片添加成功后返回de数据
 */
public class ImageGroupResponse extends BaseVO {
    public ImageOnLineBean data;
}
