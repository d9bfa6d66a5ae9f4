/*
 * Keeps one lazily created Retrofit proxy of Api behind the servie getter, built with
 * double-checked locking on the ApiNetWork instance. newInstance hands out one shared ApiNetWork
 * in the same way. updateBaseUrl changes the address in RetrofitClient and then recreates the
 * proxy.
 */
package com.calrato.logisticsmerchant.mode.net

import com.calrato.wps.library.net.RetrofitClient

/**
 * 请求集合
 */
class ApiNetWork {
    var mService: Api? = null

    val servie: Api
        get() {
            if (mService == null) {
                synchronized(this@ApiNetWork) {
                    if (null == mService) {
                        mService = RetrofitClient.getInstance().create(Api::class.java)
                    }
                }
            }
            return mService!!
        }

    fun updateBaseUrl(ip: String) {
        RetrofitClient.getInstance().run {
            updateBaseUrl(ip)
            // Rebuilt after the URL change so that later reads of servie return a proxy created
            // from the updated client.
            mService = create(Api::class.java)
        }
    }

    companion object {

        private var netWork: ApiNetWork? = null

        fun newInstance(): ApiNetWork {
            if (null == netWork) {
                synchronized(this) {
                    if (null == netWork) {
                        netWork = ApiNetWork()
                    }
                }
            }
            return netWork!!
        }
    }

}
