/*
 * Builds the parameter object sent when a photo is uploaded, from one of three sources: an outside
 * URL, a stored LocalPicBean or a CameraImageBean. Each factory fills in device, location, scene,
 * online and shooter fields, and the bean factories then derive fileSha from filenameSha1 through
 * getFileNameSha1. Values not taken from the source come from the running device (DeviceUtil), the
 * app's data provider (CameraInit) or the current TimerTaskHelper timestamp. All three factories
 * fall back to BASIC_SCENE when the scene code is empty, and the bean factories blank coordinates
 * that are both "0.0" and send an address only when coordinates are present and the address is at
 * most 500 characters.
 */
package com.calrato.wps.application.watermark.local;

import android.text.TextUtils;

import com.CameraInit;
import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.wps.application.db.beans.LocalPicBean;
import com.calrato.wps.application.manager.TimerTaskHelper;
import com.media.photocamera.imagelist.CameraImageBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 图片上传请求参数
 */
public class UploadRequest {

    public String filenameSha1;//附件key
    public String qrCodeUrl;//二维码链接
    public String appVersion;//应用的版本
    /**
     * Each factory replaces this default with a value from the device or the bean.
     */
    public  String shootDevice ="Android";// 拍摄设备型号"xm;note7",
    public String deviceVersion;//设备版本"6.0.1",
    public  String latitude;//纬度
    public  String locationSource;//位置来源
    public  String longitude;//经度
    public  String province;//省
    public  String city;//城市
    public String seaLevel;//"海拔"
    public  String district;//区
    public  String address;//地址
    /**
     * Stays 0 for stored beans outside the "100" branch and for camera beans; only the URL factory
     * and the "100" location-source branch set it to 1.
     */
    public  int imageSource =0;
    public String sceneCode;
    public String sceneName;
    /**
     * 1 when online, 0 when not; only the stored-bean path can produce 0.
     */
    public  int online;//是否在线
    public  String shootCode;//拍摄人账户
    public  String shootName;//拍摄人
    public  String shootPhone;//拍摄人联系方式
    public  Long shootTime;//拍摄时间
    /**
     * For example, "abc123.jpg" gives "abc123"; set by getFileNameSha1.
     */
    public String fileSha;//文件名中第一个"."之前的部分
    public String outsideUrl;//外链
    public String discriminateType;
    public String side;



    /**
     * Request for an image given only by an outside URL: device and shooter data are read now,
     * location is left blank, and filenameSha1 and fileSha stay null.
     */
    public static UploadRequest getInstanceByURL(String url,String sceneCode,String sceneName){

        UploadRequest uploadRequest=new UploadRequest();

        try {
            // UTF-8 URL encoding turns ' ' into '+' and '/' into "%2F"; if the encoding call
            // throws, outsideUrl stays null.
            uploadRequest.outsideUrl= URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        uploadRequest.appVersion=  DeviceUtil.getVersionName(CameraInit.getInstance().app);

        uploadRequest.shootDevice =DeviceUtil.getPhoneBrand()+ ";"+ DeviceUtil.getPhoneModel();// 拍摄设备型号"xm;note7",
        uploadRequest.deviceVersion=DeviceUtil.getBuildVersion();
        // A URL image has no known position, so every location field is sent as an empty string
        // rather than null.
        uploadRequest.latitude="";
        uploadRequest.locationSource="";
        uploadRequest.longitude="";
        uploadRequest.province="";
        uploadRequest.city="";
        uploadRequest.seaLevel="";
        uploadRequest.district="";
        uploadRequest.address="";

        uploadRequest.imageSource=1;
        // An empty or null scene code replaces both code and name, so a sceneName passed without a
        // code is dropped.
        if (!TextUtils.isEmpty(sceneCode)) {
            uploadRequest.sceneCode = sceneCode;
            uploadRequest.sceneName = sceneName;
        }else {
            uploadRequest.sceneCode = "BASIC_SCENE";
            uploadRequest.sceneName = "基础场景";
        }
        uploadRequest.online=1;

        uploadRequest.shootCode=  CameraInit.getInstance().getDataProvider().getAdAccount();
        uploadRequest.shootName= CameraInit.getInstance().getDataProvider().getPersonName();
        uploadRequest.shootPhone= CameraInit.getInstance().getDataProvider().getMobile();

        // The shoot time is the moment the request is built, not when the image was taken.
        uploadRequest.shootTime= TimerTaskHelper.INSTANCE.getTimeStamp();
        return uploadRequest;

    }



    /**
     *
     * @param bean    上传的照片数据为localPicbean ,
     * @return uploadRequest
     */
    public static UploadRequest getInstanceByUploadBean(LocalPicBean bean){
        UploadRequest uploadRequest = new UploadRequest();

        // Location source "100" is built like a URL upload: the current device, data provider and
        // time replace the bean's stored values, and the location is blank, but the bean's file
        // key and QR code link are kept.
        if ("100".equals(bean.getLocation_source())){
            uploadRequest.filenameSha1=bean.getFilenameSha1();
            uploadRequest.appVersion=  DeviceUtil.getVersionName(CameraInit.getInstance().app);

            uploadRequest.shootDevice =DeviceUtil.getPhoneBrand()+ ";"+ DeviceUtil.getPhoneModel();// 拍摄设备型号"xm;note7",
            uploadRequest.deviceVersion=DeviceUtil.getBuildVersion();

            uploadRequest.qrCodeUrl=bean.getQrcodeUrl();
            uploadRequest.latitude="";
            uploadRequest.locationSource="";
            uploadRequest.longitude="";
            uploadRequest.province="";
            uploadRequest.city="";
            uploadRequest.seaLevel="";
            uploadRequest.district="";
            uploadRequest.address="";

            uploadRequest.imageSource=1;
            if (!TextUtils.isEmpty(bean.getScene_code())) {
                uploadRequest.sceneCode = bean.getScene_code();
                uploadRequest.sceneName = bean.getScene_name();
            }else {
                uploadRequest.sceneCode = "BASIC_SCENE";
                uploadRequest.sceneName = "基础场景";
            }
            uploadRequest.online=1;

            uploadRequest.shootCode=  CameraInit.getInstance().getDataProvider().getAdAccount();
            uploadRequest.shootName= CameraInit.getInstance().getDataProvider().getPersonName();
            uploadRequest.shootPhone= CameraInit.getInstance().getDataProvider().getMobile();

            uploadRequest.shootTime= TimerTaskHelper.INSTANCE.getTimeStamp();

            uploadRequest.fileSha=getFileNameSha1(uploadRequest.filenameSha1);
            return uploadRequest;
        }


        // Other stored beans keep their recorded values, so a retried upload reports the original
        // device, shooter and capture time.
        uploadRequest.filenameSha1 = bean.getFilenameSha1();
        uploadRequest.appVersion = bean.getApp_version();

        uploadRequest.shootDevice = bean.getShoot_device();// 拍摄设备型号"xm;note7",
        uploadRequest.deviceVersion = bean.getDevice_version();
        // Both coordinates must be exactly "0.0" to be blanked; "0.0" with "116.4" is sent
        // unchanged.
        if ("0.0".equals(bean.getLatitude()) && "0.0".equals(bean.getLongitude())){
            uploadRequest.latitude = "";
            uploadRequest.longitude = "";
        }else {
            uploadRequest.latitude =bean.getLatitude();
            uploadRequest.longitude = bean.getLongitude();
        }

        uploadRequest.locationSource = bean.getLocation_source();
        uploadRequest.province = bean.getProvince();
        uploadRequest.city = bean.getCity();
        uploadRequest.seaLevel = bean.getAltitude();
        uploadRequest.district = bean.getDistrict();
        // TextUtils.isEmpty also treats null as empty, so a missing coordinate from the bean drops
        // the address too.
        if (TextUtils.isEmpty(uploadRequest.latitude) || TextUtils.isEmpty(uploadRequest.longitude) ){
            uploadRequest.address = "";
        }else {
            uploadRequest.address = bean.getAddress();
            // An address longer than 500 characters is dropped entirely, not truncated; one of
            // exactly 500 is kept.
            if (!TextUtils.isEmpty(uploadRequest.address) &&  uploadRequest.address.length() > 500){
                uploadRequest.address = "";
            }
        }

        if (!TextUtils.isEmpty(bean.getScene_code())) {
            uploadRequest.sceneCode = bean.getScene_code();
            uploadRequest.sceneName = bean.getScene_name();
        }else {
            uploadRequest.sceneCode = "BASIC_SCENE";
            uploadRequest.sceneName = "基础场景";
        }

        // Converts the bean's boolean to the 1/0 flag the request carries.
        if(bean.getOnline()){
            uploadRequest.online = 1;
        }else {
            uploadRequest.online=0;
        }
        uploadRequest.shootCode = bean.getShoot_account();
        uploadRequest.shootName = bean.getShoot_name();
        uploadRequest.shootPhone = bean.getShoot_phone();
        // Uses the bean's creation time, unlike the other factories, which stamp the current time.
        uploadRequest.shootTime  = bean.getCreated_time();

        uploadRequest.fileSha=getFileNameSha1(uploadRequest.filenameSha1);
        return uploadRequest;


    }

    /**
     *
     * @param bean    上传的照片数据为CameraImageBean
     * @return uploadRequest
     */
    public static UploadRequest getInstanceByCameraBean( CameraImageBean bean){
        // Request for a just-taken camera image: device and app version come from the running
        // phone, location and shooter from the bean, and online is always 1.
        UploadRequest uploadRequest= new UploadRequest();
        uploadRequest.filenameSha1=bean.fileNameSha1;
        uploadRequest.appVersion=  DeviceUtil.getVersionName(CameraInit.getInstance().app);

        uploadRequest.shootDevice =DeviceUtil.getPhoneBrand()+ ";"+ DeviceUtil.getPhoneModel();// 拍摄设备型号"xm;note7",
        uploadRequest.deviceVersion=DeviceUtil.getBuildVersion();
        // Compares the string forms of the bean's coordinates, so only values that print as "0.0"
        // are blanked.
        if ("0.0".equals(bean.latitude + "") && "0.0".equals(bean.longitude + "")){
            uploadRequest.latitude = "";
            uploadRequest.longitude = "";
        }else {
            uploadRequest.latitude =bean.latitude + "" ;
            uploadRequest.longitude = bean.longitude + "";
        }


        uploadRequest.locationSource=bean.locationType+"";
        uploadRequest.province=bean.province;
        uploadRequest.city=bean.city;
        uploadRequest.seaLevel = bean.altitude+"";
        uploadRequest.district = bean.district;
        if (TextUtils.isEmpty(uploadRequest.latitude) || TextUtils.isEmpty(uploadRequest.longitude) ){
            uploadRequest.address = "";
        }else {
            uploadRequest.address = bean.address;
            if (!TextUtils.isEmpty(uploadRequest.address) &&  uploadRequest.address.length() > 500){
                uploadRequest.address = "";
            }
        }

        if (!TextUtils.isEmpty(bean.sceneCode)) {
            uploadRequest.sceneCode = bean.sceneCode;
            uploadRequest.sceneName = bean.sceneName;
        }else {
            // Writes the default scene back onto the bean as well, so the caller's bean also
            // carries BASIC_SCENE afterwards.
            bean.sceneCode = "BASIC_SCENE";
            bean.sceneName = "基础场景";

            uploadRequest.sceneCode = "BASIC_SCENE";
            uploadRequest.sceneName = "基础场景";
        }

        uploadRequest.online=1;

        uploadRequest.shootCode=bean.shoot_account;
        uploadRequest.shootName=bean.shoot_name;
        uploadRequest.shootPhone=bean.shoot_phone;

        // Stamped at build time, so a delayed build reports a later time than the capture.
        uploadRequest.shootTime= TimerTaskHelper.INSTANCE.getTimeStamp();

       uploadRequest.fileSha=getFileNameSha1(uploadRequest.filenameSha1);

        return uploadRequest;
    }

    // 返回文件名中第一个"."之前的部分，没有则返回 null
    public static String getFileNameSha1(String fileNameSha1){
       String fileSha="";
        if (!TextUtils.isEmpty(fileNameSha1)) {
            int pointIndex = fileNameSha1.indexOf(".");
            if (pointIndex>0) {
                 fileSha= fileNameSha1.substring(0,pointIndex);
                 return fileSha;
            }
        }
        return null;
    }

}
