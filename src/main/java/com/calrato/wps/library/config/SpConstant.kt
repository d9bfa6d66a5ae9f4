/*
 * Gathers string keys, request codes and fixed values used across the library into one object of
 * const vals, so each value is inlined where it is used. The keys name stored settings and passed
 * extras. The hex request codes are all different from one another. The remaining values are a
 * paging size, platform and source labels, two signing keys and the name of the signing algorithm.
 */
package com.calrato.wps.library.config

object SpConstant {

    //全局参数
    const val TAGBASE_URL = "BASE_URL"             //基础域名地址
    const val TAG_TIMEOUT = "TIMEOUT"              //超时

    const val HTTPTAG_N = "HYDSHTTP_N"


    /**
     * The request codes in this object (0x24, 0x15, 0x17, 0x18 and 0x19) are all distinct, so a
     * result handler can tell each request apart by its code.
     */
    const val CHOOSE_CITY = 0x24
    const val CARRIERHEADUUID = "carrierHeadUuid"

    const val EDITFLAG = "editFlag"

    //字体大小
    const val FONTSIZESCALE = "fontSizeScale"

    /**
     * 标题Flag
     */
    const val FLAG = "web_dalog"

    /**
     * h5url
     */
    const val h5PageGateWay: String = "/logistics-merchant/#"

    //新的运输单H5Url
    const val h5PageNewGateWay: String = "/app-transport-order/#"

    /**
     * slectCityList
     */
    const val slectCityList = "slectCityList"
    /**
     * The stored key text is slectCityGroupList, which swaps the word order of the constant name.
     */
    const val slectCityListGroup = "slectCityGroupList"

    /*
    * 存储当前环境keyCode
    * */
    const val currentSelectEnvironmentKey = "currentSelectEnvironmentHost"

    /*
 * 存储当前H5环境keyCode
 * */
    const val currentSelectH5EnvironmentKey = "currentSelectH5EnvironmentHost"


    /*
    *   key 值对应常量
    * */
    const val currentWebUrlKey = "currentWebUrlKey"

    /**
     * 添加标识
     */
    const val ADD_SIGN_ORDER_REQUEST_CODE = 0x15
    const val SIGNHEADUUID = "signHeadUuid"

    //绑定运输单数据
    const val NUMBERDATA: String = "number_data"

    const val LOOK_SIGN_ORDER_REQUEST_CODE = 0x17
    const val SIGNRELATIONUUID = "signRelationUuid"
    const val SIGNH5URL = "signH5Url"


    const val LOOK_TRACE_ORDER_REQUEST_CODE = 0x18
    const val TAKEUUID = "takeUuid"
    const val TAKEDELIVERYUUID = "takeDeliveryUuid"

    /**
     * 分单标识
     */
    const val LOOK_DISPATCH_ORDER_REQUEST_CODE = 0x19
    const val TYPEDATA: String = "type_data"
    const val STATUS = "status"
    const val carrierUuid = "carrierUuid"


    const val BUSINESSORDERNO = "businessOrderNo"
    const val UUID = "uuid"

    /**
     * URL传递
     */
    const val TAG_CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
    /**
     * These three separate timeout keys sit alongside the single TAG_TIMEOUT key above.
     */
    const val TAG_READ_TIMEOUT = "READ_TIMEOUT"
    const val TAG_WRITE_TIMEOUT = "WRITE_TIMEOUT"
    const val URL_EXTRA = "webview_url_extra"
    const val NeedResult = "needResult"
    /**
     * This is the same text as the token_type property of UserBean and ReGetTokenResponseBean.
     */
    const val TOKENTYPE = "token_type"

    /**
     *  APPID
     */
    const val appid: String = "YOUR_APP_ID"

    /**
     *  PAGESIZE
     */
    const val PAGESIZE: Int = 20

    /**
     * PLATFORM
     */
    const val PLATFORM: String = "HXTMS"

    /**
     * APPFROM
     */
    const val APPFROM: String = "ANDROID"


    /**
     * h5 跳转链接
     */
    const val NOTIFYJUMPURL = "hyds://signSubmit"

    /**
     * ----------SIGN---------------TYPE---------------
     */
    const val secertKeyTest = "YOUR_TEST_SECRET_KEY"

    const val secertKeyPD = "YOUR_PRODUCTION_SECRET_KEY"

    /**
     * The algorithm name is stored as the plain text MD5 and sits next to the two keys above.
     */
    const val signType: String = "MD5"


    /**
     * 消息渠道
     */
    const val MESSAGE_CHANNEL = "DELIVER_CHANNEL"
}
