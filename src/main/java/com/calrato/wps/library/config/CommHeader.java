/*
 * Builds the common request header with platform, app version, device brand, location and account.
 * getCommHeaderBean sets fixed platform and source values, reads version code and name from
 * BaseApp.app through Util, and joins manufacturer and brand. It takes longitude from its argument
 * and leaves latitude, device, deviceVersion, loginIp, network_status, phone_model and
 * mobile_operator null.
 */
package com.calrato.wps.library.config;

import android.os.Build;
import android.text.TextUtils;

import com.calrato.wps.library.BaseApp;
import com.calrato.wps.library.utils.Util;

public class CommHeader {
    /**
     * 平台 HXTMS(CA 端固定传值）
     */
    public String platform;

    /**
     * 来源 ANDROID/IOS/PC(CA 端固定传值)
     */
    public String source;

    /**
     * 系统版本号(系统唯一，如 1800)
     */
    public String sourceVersion;

    /**
     * 设备唯一id(非必传）
     */
    public String device;

    /**
     * 设备系统，如 Windows 8.1(CA 端固定传值）
     */
    public String deviceVersion;

    /**
     * 操作人
     */
    public String account;

    /**
     * 登录 ip
     */
    public String loginIp;

    /**
     * 经度
     */
    public String longitude;

    /**
     * 纬度
     */
    public String latitude;

    public String network_status;   //网络状态，CA填
    public String phone_brand;      //手机厂商与品牌，CA填
    public String phone_model;      //手机型号，CA填
    public String mobile_operator;  //运营商，CA填
    public String app_version;      //应用版本

    /**
     * BaseApp.app must already be set, since it is dereferenced for the version lookups and the
     * account.
     */
    public static CommHeader getCommHeaderBean(String longitude) {
        CommHeader commHeaderBean = new CommHeader();
        commHeaderBean.platform = "HXTMS";
        commHeaderBean.source = "ANDROID";
        commHeaderBean.sourceVersion = String.valueOf(Util.getAppVersionCode(BaseApp.app));
        commHeaderBean.phone_brand = Build.MANUFACTURER + " " + Build.BRAND;
        commHeaderBean.app_version = Util.getAppVersionName(BaseApp.app);
        commHeaderBean.longitude = longitude;
        // account stays null when the ad account is null or empty.
        if (!TextUtils.isEmpty(BaseApp.app.getAdAccount())) {
            commHeaderBean.account = BaseApp.app.getAdAccount();
        }
        return commHeaderBean;
    }

}
