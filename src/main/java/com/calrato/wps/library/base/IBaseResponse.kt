package com.calrato.wps.library.base

/**
 * msg() and data() are nullable, so callers must handle both being missing.
 */
interface IBaseResponse<T> {
    fun code(): Int      //码
    fun msg(): String?//消息
    fun data(): T?      //数据
    fun isSuccess(): Boolean //抽象方法  判断是否成功
    fun isExpire(): Boolean
}
