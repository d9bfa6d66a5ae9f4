/*
 * Request for point detection on an online image, carrying the scene, custom settings and the
 * region as fractions of the image size.
 */
package com.ixletra.bean;

import com.calrato.wps.application.watermark.bean.OnlineBean;

public class ScanPointRequest {
    public String imageId;
    public String imageUrl;
    public String senceNo;
    public CustomConf customConf;
    public double lx;
    public double ly;
    public double rx;
    public double ry;
    public ScanPointRequest() {

    }
    /**
     * Forces ScanInfo to compute its cached fractions before the four corner values are copied.
     */
    public void setScanInfo(ScanInfo scanInfo) {
        scanInfo.getPercentD();
        this.lx = scanInfo.Lx;
        this.ly = scanInfo.Ly;
        this.rx = scanInfo.Rx;
        this.ry = scanInfo.Ry;
    }
    /**
     * Takes the image id from uuid and the URL from watermarkUrl.
     */
    public void setOnlineBeanInfo(OnlineBean onlineBean,String senceNo) {
        this.imageId = onlineBean.uuid;
        this.imageUrl = onlineBean.watermarkUrl;
        this.senceNo = senceNo;
    }
}
