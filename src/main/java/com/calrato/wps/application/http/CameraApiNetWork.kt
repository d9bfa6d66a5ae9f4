/*
 * Keeps one shared instance that lazily builds and caches two Retrofit service proxies, one for
 * the home API and one for file uploads, both taken from the RetrofitClient singleton. Each getter
 * creates its proxy on first access inside a lock and reuses it afterwards. updateService first
 * rebuilds the underlying Retrofit instances and then recreates only the proxies that already
 * exist, so later calls use the refreshed base URLs.
 */
package com.calrato.wps.application.http

import com.calrato.wps.application.http.api.CHomeApi
import com.calrato.wps.application.http.api.CUPFileApi

class CameraApiNetWork {

    companion object {

        private var netWork: CameraApiNetWork? = null

        fun newInstance(): CameraApiNetWork {
            // The first caller creates the instance inside the lock, and the inner null check
            // stops a second caller that was waiting on the lock from replacing it.
            return netWork ?: synchronized(this) {
                netWork ?: CameraApiNetWork().also {
                    netWork = it
                }
            }
        }
    }

    var mService: CHomeApi? = null

    var mFileService: CUPFileApi? = null

    val fileServie: CUPFileApi
        get() {
            if (mFileService == null) {
                synchronized(this) {
                    if (mFileService == null) {
                        mFileService = RetrofitClient.getInstance()
                            .createFileRetrofit(CUPFileApi::class.java)
                    }
                }
            }
            return mFileService!!
        }

    fun getHomeServie(): CHomeApi = homeServie

    val homeServie: CHomeApi
        /**
         * The property getter would otherwise compile to the same JVM name, getHomeServie, as the
         * explicit function above, so it is renamed to avoid the clash.
         */
        @JvmName("homeServieProperty") get() {
            if (mService == null) {
                synchronized(this) {
                    if (mService == null) {
                        mService = RetrofitClient.getInstance().create(CHomeApi::class.java)
                    }
                }
            }
            return mService!!
        }

    fun updateService() {
        // This must run first, because the proxies rebuilt below are created from the Retrofit
        // instances that this call replaces.
        RetrofitClient.getInstance().updateBaseUrl()
        // A proxy that was never created stays null here and is later built lazily from the
        // refreshed Retrofit instance.
        if (mService != null) {
            mService = RetrofitClient.getInstance().create(CHomeApi::class.java)
        }
        if (mFileService != null) {
            mFileService = RetrofitClient.getInstance().createFileRetrofit(CUPFileApi::class.java)
        }
    }
}
