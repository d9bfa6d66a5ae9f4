/*
 * Holds the HTTP log tags, the timeout header names used by the API interfaces, and the three base
 * URLs taken from CameraInit. The URLs can be set all at once by initBaseUrl or filled one at a
 * time by the getters while still empty. The getters therefore work even if initBaseUrl has not
 * run first.
 */
package com.calrato.wps.application.http.bean

import android.text.TextUtils

import com.CameraInit
import com.calrato.comm_lib.utils.LogUtil

object NetConstant {
    const val HTTPTAG = "WPSHTTP"
    const val HTTPTAG_N = "WPSHTTP_N"

    const val TAG_WRITE_TIMEOUT = "WRITE_TIMEOUT"
    const val TAG_READ_TIMEOUT = "READ_TIMEOUT"
    const val TAG_CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
    const val TAG_TIMEOUT = "TIMEOUT"

    //noToken
    const val TAG_NoTokenHeaderKey = "noToken"


    var BASE_URL = ""
    var UP_URL = ""

    var OPENAPIUP_URL = ""

    fun initBaseUrl() {
        BASE_URL = CameraInit.getInstance().getHomeUrl()
        UP_URL = CameraInit.getInstance().getUPApiUrl()
        OPENAPIUP_URL = CameraInit.getInstance().getOpenApiUrl()
        LogUtil.d("HTTPTAG_N", "${BASE_URL} ${UP_URL}")
    }

    /**
     * An empty value is fetched again on every call rather than cached, so a URL that CameraInit
     * supplies later is still picked up.
     */
    fun getHomeBaseUrl(): String {
        if (TextUtils.isEmpty(BASE_URL)) {
            BASE_URL = CameraInit.getInstance().getHomeUrl()
        }
        return BASE_URL
    }

    fun getUploadURL(): String {
        if (TextUtils.isEmpty(UP_URL)) {
            UP_URL = CameraInit.getInstance().getUPApiUrl()
        }
        return UP_URL
    }

    fun getOpenApiURL(): String {
        if (TextUtils.isEmpty(OPENAPIUP_URL)) {
            OPENAPIUP_URL = CameraInit.getInstance().getOpenApiUrl()
        }
        return OPENAPIUP_URL
    }

}
