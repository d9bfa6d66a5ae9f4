package com.calrato.wps.library.base

/**
 * 无数据空实现，但是可以使用BaseViewModel 相关功能
 */

class NoViewModel : BaseViewModel()
