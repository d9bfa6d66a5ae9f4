/*
 * Lists the fallback failure codes and the Chinese texts shown to users.
 */
package com.calrato.wps.library.net

/**
 * Codes and user-facing texts ExceptionHandle gives to failures that carry no server answer.
 */
enum class ERROR(val code: Int, val value: String) {
    UNKNOW(1000, "未知错误"),
    PARSE_ERROR(1001, "数据解析错误"),
    NETWORD_ERROR(1002, "网络错误，请检查网络后重试"),
    HTTP_ERROR(1003, "网络请求失败"),
    API_ERROR(1004, "请求参数错误"),
    HTTP_TimeERROR(1005, "网络连接超时，请稍后重试"),
    HTTP_ConnectERROR(1006, "网络连接失败，请检查网络后重试"),
    /**
     * Keeps the HTTP status 401 as its code, while the others use 1000 to 1006, outside the range
     * of HTTP statuses.
     */
    HTTP_Unauthorized(401, "登录已过期，请重新登录")
}
