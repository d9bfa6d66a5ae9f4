/*
 * Groups a list of images under one share code and share name; UploadResponse flattens these lists
 * into its final result.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class ImageInfoDupliShare {
    public ArrayList<OnlineBean> imageInfoList;
    public String shareCode;
    public String shareName;
}
