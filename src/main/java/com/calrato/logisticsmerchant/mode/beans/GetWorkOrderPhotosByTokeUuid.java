/*
 * Carries the photo state of one work order, with upload and download status and times, a
 * requiredFiles flag, and two image lists: arrival images and sign-in images. It matches the JSON
 * sample below.
 */
package com.calrato.logisticsmerchant.mode.beans;

import java.util.ArrayList;

public class GetWorkOrderPhotosByTokeUuid {
    /**
     * ｛"arrivalImageList":[],
     * "signInImageList":[{"fileName":"签到照片.jpg"}],"uploadCreateTime":null,
     * "uploadFilesStatus":null,"downloadCreateTime":null,"requiredFiles":false}
     */

    public String uploadFilesStatus;
    public String downloadFilesStatus;
    public boolean requiredFiles;
    public String uploadCreateTime;
    public String downloadCreateTime;
    public ArrayList<SignImageBean> arrivalImageList;
    public ArrayList<SignImageBean> signInImageList;
}
