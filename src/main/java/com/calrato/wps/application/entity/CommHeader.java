/*
 * Builds a flat bean of request-header values describing the device, app build, network, account
 * and last known location. getCommHeaderBean is the only code shown that fills it, and it reads
 * every value from CameraInit, DeviceUtil, NetUtils and android.os.Build at the moment of the
 * call. The fields are public and mutable, so each call yields a fresh snapshot, and later device
 * changes never reach beans built earlier.
 */
package com.calrato.wps.application.entity;

import android.os.Build;
import android.text.TextUtils;

import com.CameraInit;
import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.application.watermark.utils.NetUtils;

public class CommHeader {

    /**
     * HCM
     */
    public String platform; /*平台分类*/
    /**
     * 设备唯一标识
     */
    public String device;
    /**
     * android10.0
     */
    public String deviceVersion;
    /**
     * ANDROID
     */
    public String source;
    /**
     * 版本号
     */
    public String sourceVersion;
    /**
     * 定位;
     */
    public String latitude; /*纬度*/
    public String longitude; /*经度*/
    /**
     * 登录IP
     */
    public String loginIp;  /*网络ip*/
    /**
     * 手机的网络类型
     */
    public String network_status; /*网络状态*/
    /**
     *  运营商
     */
    public String mobile_operator; /*运营商*/
    /**
     * TCL TCL
     */
    public String phone_brand; /*手机品牌*/
    /**
     *  OV55A10
     */
    public String phone_model; /*手机型号*/
    public String app_version; /*App 版本号*/
    public String account;/*登录账号*/

    /**
     * Fills every field except latitude and longitude on every call, and dereferences
     * CameraInit.getInstance(), its data provider and app without checks, so CameraInit must
     * already be set up.
     */
    public static CommHeader getCommHeaderBean(String account) {
        CommHeader bean = new CommHeader();
        bean.platform = "HCM";
        bean.device = CameraInit.getInstance().getDataProvider().getDeviceid();
        bean.deviceVersion = DeviceUtil.getBuildVersion();
        bean.source = "ANDROID";
        bean.sourceVersion = DeviceUtil.getVersionCode(CameraInit.getInstance().app);
        bean.loginIp = DeviceUtil.getNetIp(CameraInit.getInstance().app);
        bean.network_status = NetUtils.getNetworkType(CameraInit.getInstance().app);
        bean.mobile_operator = NetUtils.getSimOperator(CameraInit.getInstance().app);
        // Joins manufacturer and brand with one space, so a device reporting the same value for
        // both shows it twice, as in the "TCL TCL" sample above.
        bean.phone_brand = Build.MANUFACTURER + " " + Build.BRAND;
        bean.phone_model = Build.MODEL;
        bean.app_version = DeviceUtil.getVersionName(CameraInit.getInstance().app);
        // A null or empty account argument falls back to the stored account from CameraInit; any
        // other value is used as given.
        if (TextUtils.isEmpty(account)) {
            bean.account = CameraInit.getInstance().getAdAccount();
        } else {
            bean.account = account;
        }
        LocationAddress lastLocationAddress = CameraInit.getInstance().getDataProvider().getLastLocationAddress();
        // With no last location, latitude and longitude stay null instead of getting a default.
        if (lastLocationAddress != null) {
            bean.longitude = String.valueOf(lastLocationAddress.longitude);
            bean.latitude = String.valueOf(lastLocationAddress.latitude);
        }
        return bean;
    }

}
