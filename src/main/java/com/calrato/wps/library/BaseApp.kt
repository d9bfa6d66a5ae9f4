/*
 * Application base that, in attachBaseContext, publishes itself as BaseApp.app and initialises the
 * utility library, MMKV storage, activity tracking, the base URL and global user data. Subclasses
 * supply the token and environment hooks.
 */
package com.calrato.wps.library

import android.content.Context
import androidx.annotation.CallSuper
import androidx.multidex.MultiDexApplication
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.calrato.wps.library.config.Constant
import com.calrato.wps.library.config.GlobalUser
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
import com.tencent.mmkv.MMKV

/**
 * @desc  Application基类
 */
open class BaseApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
    }

    @CallSuper
    override fun attachBaseContext(base: Context?) {
        // attachBaseContext runs before onCreate, so BaseApp.app is set and these libraries are
        // ready sooner than they would be if this code ran in onCreate.
        super.attachBaseContext(base)

        app = this

        Utils.init(this)

        val initialize = MMKV.initialize(this)
        LogUtils.d("BaseApp", initialize)

        // 通过该注册回调可将整个应用程序的Activity进行统一管理。
        QMUISwipeBackActivityManager.init(this);

        Constant.initBaseUrl()
        GlobalUser.initData()
    }


    var isVerifyAppStartup: Boolean = false // 是否验证app启动
    open fun getToken():String{return ""} // 获取token，刷新token
    open fun reGetToken(){} // 重新getToken，刷新token
    open fun isProductEvn(): Boolean{return true} // 是否生产环境
    open fun getAdAccount():String{return ""}  // 广告用户名
    var isRefToken = false
    var RefTokenCount = 0
    /**
     * Clears the counter and the in-progress flag together.
     */
    fun resetRefreshTokenFlag(){ // 重置token刷新标志。避免重复刷新
        RefTokenCount = 0
        isRefToken= false
    }

    companion object {
        lateinit var app: BaseApp //静态对象
    }
}
