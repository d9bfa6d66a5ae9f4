/*
 * Contract for wrapped replies: a string code, a message that may be null, a payload, and status
 * checks based on the code.
 */
package com.calrato.wps.application.http.bean

interface IBaseResponse<out T> {

    fun code(): String

    fun msg(): String?

    fun data(): T

    /**
     * 请求成功
     */
    fun isSuccess(): Boolean

    /**
     * 账号在其它设备登录
     * token过期
     */
    fun isNeedLogin(): Boolean
}
