/*
 * Default server reply wrapper; success and the need to log in again are both read from the string
 * code.
 */
package com.calrato.wps.application.http.bean

data class BaseResult<out T>(
    val code: String,
    val msg: String,
    val data: T
) : IBaseResponse<T> {

    override fun code(): String = code

    override fun msg(): String = msg

    override fun data(): T = data

    override fun isSuccess(): Boolean = ("200" == code())

    val isSuccess: Boolean @JvmName("isSuccessProperty") get() = isSuccess()

    override fun isNeedLogin(): Boolean = ("10000" == code())
}
