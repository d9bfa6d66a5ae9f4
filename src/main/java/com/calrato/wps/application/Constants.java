/*
 * Holds app-wide static values read directly without an instance: login type names, intent extra
 * keys, activity request codes, timeouts, web route fragments, push payload keys and third-party
 * app identifiers. All fields except isDebug are final; isDebug is a plain static flag that any
 * code can change at runtime. String and int constants are compile-time constants, so callers in
 * other classes embed their values when compiled.
 */
package com.calrato.wps.application;

public class Constants {

    /**
     * app调试的开关
     * true    是调试模式
     * false   是发布模式
     */
    public static boolean isDebug = true;

    public static final String WPS_APPID="YOUR_WPS_APP_ID";
    public static final String WPS_TAGAPPID="appid";


    public static final String LOGINTYPE_ACCOUNT="account";

    public static final String LOGINTPYE_WECHAT="wechat";
    public static final String LOGINTPYE_WWCHAT="entWechat";
    public static final String LOGINTYPE_FS="feishu";

    public static final String ISAwayShowTab="is_away_show_tab";    // 控制是否是前四个Fragment页面还可以显示
    public static final String accountName="accountName";
    public final static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String AppSecret="YOUR_WECHAT_APP_SECRET";

    public static final String WW_APPID = "YOUR_WW_APP_ID";//企业微信id
    public static final String WW_AGENTID = "YOUR_WW_AGENT_ID";//企业微信 应用id
    /**
     * Built from WW_APPID as a compile-time concatenation, so changing WW_APPID also changes this
     * scheme string.
     */
    public static final String WW_SCHEMA = "wwauth" + WW_APPID + "000051";

    /**
     * Evaluates to 8000, computed as an int and then widened to long.
     */
    public static final long TIME_OUT = (long) (8 * 1000);

    public static final String SHORTURL="shorturl";

    // 当前的平台
    public static final String PLATFORM="HCM";

    // pageType的Key值/物流部分
    public static final String PAGETYPE="page_type";
    /**
     * Key names for intent extras; sender and receiver must use the same string.
     */
    public static final String PAGEFROMNAME="page_from_name";   // 当前页面是从哪个页面跳转过来的

    // 判断该页面是否需要重新创建一个跳转对象
    public static final String shouldReCreate="shouldReCreate";


    // 是否需要在输入页面显示完成按钮
    public static final String ISNeedShowFinishIcon="is_need_show_finish_icon";


    /**
     * Key name only, not a token value.
     */
    public static final String access_token="access_token";

    /**
     * 选择照片的请求码
     */
    public static final int RC_CHOOSE_PHOTO = 274;

    /**
     * app名称
     */
    public static final String APPFROM = "ANDROID";

    public static final String huilianyiappURL = "https://www.huilianyi.com/download";

    //key
    public static final String KEY = "YOUR_16_BYTE_KEY";
    
    /**
     * 扫描二维码对应的请求码和结果码
     */
    public static final int RC_QR_CODE = 275;
    /**
     * onActivityResult tells results apart by request code, so 274, 275, 276 and 111 must stay
     * distinct within one activity.
     */
    public static final int RC_QR_CODE_RETURN = 276;
    public static final String EXTRA_QR_CODE ="qr_code_extra";


    /**
     * 分享用车位置
     */
    public static final String SHARE_LOCATION_KEY = "share_location";



    // 加签页面
    public static final String myCircularizeUrl="#/CopyTask";
    // 待办事项页面
    public static final String waitToBeDoneWorkeOrderUrl="hxbizwsqerp/index.html#/workitems/Queue/ERP?from=MP";
    // 待审批均审批的
    public static final String waitDoneExamineUrl="#/TaskApprove";
    // 已审批页面
    public static final String myRecordkUrl="#/Record";
    // 公告的页面no
    public static final String myNoticeListUrl="mynotice-vue/#/noticeListNew";
    // 广播系数
    public static final String myRadioStation="api-hmwf/api/workFlow/getAllNoticeNotRead";



    // JPush 推送消息
    public static final String JPUSHMESSAGEWEBURLKEY="url";  // 消息内容（大部分是一串路由地址）
    public static final String JPUSHMESSAGEPLAYVOICEEnableKEY="voiceEnable";    // 控制语音是否支持播放的开关只是针对是推送消息的时候
    public static final String JPUSHMESSAGEPLAYVOICECONTENTKEY="voiceContent";  // 具体的语音播放的消息
    public static final String JPUSHMESSAGEPLAYVOICETYPEKEY="voiceType";  // 推送消息的语音类型（根据不同的语音播报类型来影响背景图片和logo）
    // 应用的
    public final static int EDITAPPLICATION=33;
    // 报告
    public final static int EDITREPORT=666;
    // 需要进人脸识别
    public final static int NeedFace=10008;  // 自己自定义的数值


    // 微信账号
    public static final Integer WEIXIN_USERINFOR_GAT = 1;
    // 天气fragment
    public static final int TYPEONE=1;  // 普通查询
    public static final int TYPETWO=2;  // 周7天或者15天查询

    /**
     * Package names of external map apps; each string must match the installed app's package name
     * exactly.
     */
    public static final String TENCENTMAPPACKAGENAME = "com.tencent.map";   //腾讯地图包名
    public static final String GAODEMAPPACKAGENAME = "com.autonavi.minimap";  //高德的包名定义
    public static final String BAIDUMAPPACKAGENAME = "com.baidu.BaiduMap";  //百度地图的包名定义

    // intent通信的key和相关的参数
    public static final String URL_EXTRA="webview_url_extra";   //webview的url返回的参数

    //请求码
    public static final int CHOOSE_RESULT_CODE=111;

    /**
     * Evaluates to 350 as a long, with no multiplier unlike TIME_OUT.
     */
    public static final long Dialog_TIME_OUT_Show = (long) (350);

}
