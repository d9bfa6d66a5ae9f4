package com.calrato.wps.application.http

/**
 * Error kinds that ExceptionHandle maps failures to; code and value become the
 * ResponseThrowable's code and errMsg.
 */
enum class ERROR(val code: Int, val value: String) {
    /**
     * 未知错误
     */
    UNKNOW(1000, "未知错误"),

    /**
     * 解析错误
     */
    PARSE_ERROR(1001, "解析错误"),

    /**
     * 网络错误
     */
    NETWORD_ERROR(1002, "网络错误"),

    /**
     * 协议出错
     */
    HTTP_ERROR(1003, "协议出错"),

    /**
     * 接口参数或返回出错
     */
    API_ERROR(1004, "接口请求出错"),

    /**
     * 连接超时
     */
    HTTP_TimeERROR(1005, "连接超时"),

    /**
     * 连接失败
     */
    HTTP_ConnectERROR(1006, "网络连接失败"),

    /**
     * HTTP 401：token 过期
     */
    HTTP_Unauthorized(401, "登录已过期，请重新登录")
}
