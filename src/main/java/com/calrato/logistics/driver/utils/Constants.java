/*
 * Compile-time constants shared across the app: third-party SDK keys and hosts, intent extra keys,
 * activity request codes, push message field names, and package names of external map apps.
 */
package com.calrato.logistics.driver.utils;

public class Constants {
    public static final String KEY = "YOUR_KEY_16CHARS";
    public static final String WW_AGENTID = "YOUR_WW_AGENTID";
    public static final String WW_APPID = "YOUR_WW_APPID";
    /**
     * Concatenated at compile time, so changing WW_APPID also changes this scheme.
     */
    public static final String WW_SCHEMA = "wwauth" + WW_APPID + "000051";


    //微信授权登录
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";

    public static final String TY_APP_KEY_DEBUG = "YOUR_TINGYUN_APP_KEY_DEBUG";
    public static final String TY_APP_HOST_DEBUG = "wkrd.tingyun.com";
    public static final String TY_APP_KEY = "YOUR_TINGYUN_APP_KEY";
    public static final String TY_APP_HOST = "wkrd.tingyun.com";
    public static final String BUGLY_KEY = "YOUR_BUGLY_KEY";
    public static final String UMENG_KEY = "YOUR_UMENG_KEY";

    /**
     * Intent extra keys must match between the sender and the receiver.
     */
    public static final String EXTRA_QR_CODE = "qr_code_extra";

    //图库
    public static final int RC_GALLERY = 0x111;
    //拍照
    public static final int RC_CAMERA = 0x112;
    //二维码
    public static final int RC_QR_CODE = 0x113;
    public static final int RC_QR_CODE_RETURN = 0x114;

    public static final int RC_PHOTO = 0x115;
    public static final int RC_FILE = 0x116;
    public static final int RC_FILE_CAMERA = 0x117;

    public static final int WORK_PAGE_TYPE = 0x118;

    public static final String URL_EXTRA = "webview_url_extra";
    public static final String URL_TITLE = "webview_url_title";

    //极光推送消息打开h5界面url
    public static final String JPUSHMESSAGEWEBURLKEY = "url";
    //极光推送消息 语音内容
    public static final String JPUSHMESSAGEPLAYVOICECONTENTKEY = "voiceContent";
    //极光推送消息 是否可以语音播放
    public static final String JPUSHMESSAGEPLAYVOICEEnableKEY = "voiceEnable";


    //百度地图App包名
    public static final String BAIDU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";

    //高德地图App包名
    public static final String AMAP_MAP_PACKAGE_NAME = "com.autonavi.minimap";
    //腾讯地图
    public static final String TENCENT_MAP_PACKAGE_NAME = "com.tencent.map";
}
