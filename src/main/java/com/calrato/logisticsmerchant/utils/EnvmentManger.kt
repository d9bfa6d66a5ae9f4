/*
 * Keeps the selected API and web hosts, which GlobalUser persists, and builds HTTP, web and
 * websocket URLs from them. preInitEnvironment must run before initApiNetWork, getWSUrl or
 * getWebUrl, since those dereference its fields with !!. changeEvn saves a new API host and its
 * paired web host, then re-runs both init steps.
 */
package com.calrato.logisticsmerchant.utils

import com.calrato.logisticsmerchant.mode.net.ApiNetWork
import com.calrato.wps.library.config.GlobalUser

/**
 * 切换环境
 */
object EnvmentManger {

    const val HTTP = "http://"
    const val HTTPS = "https://"
    const val LOCALBASEURL = "10.32.44.39:8080"
    const val UATBASEURL = "uat-openapi.merchant.example"
    const val SITBASEURL = "sit-openapi.merchant.example"
    const val MITBASEURL = "mit-openapi.merchant.example"
    const val PRODUCTBASEURL = "openapi.merchant.example"

    const val H5LOCALBASEURL = "10.32.47.0:8080"
    const val H5UATBASEURL = "uat-web.merchant.example"
    const val H5SITBASEURL = "sit-web.merchant.example"
    const val H5MITBASEURL = "mit-web.merchant.example"
    const val H5PRODUCTBASEURL = "web.merchant.example"

    /**
     * These stay null until preInitEnvironment runs, and reading curreentH5HttpUrl before then
     * throws because it is lateinit.
     */
    var curreentHost: String? = null
    var curreentHttpUrl: String? = null
    var curreentH5Host: String? = null
    lateinit var curreentH5HttpUrl: String
    const val isUATAPK = false

    /** The stored selection (changeEvn), else production; a host:port (like LOCALBASEURL) goes over plain http. */
    fun preInitEnvironment() {
        curreentHost = GlobalUser.getCurrentSelectEnvironment().ifEmpty { PRODUCTBASEURL }
        curreentHttpUrl = (if (curreentHost!!.contains(':')) HTTP else HTTPS) + curreentHost
        curreentH5Host = GlobalUser.getCurrentSelectH5Environment().ifEmpty { H5PRODUCTBASEURL }
        curreentH5HttpUrl = (if (curreentH5Host!!.contains(':')) HTTP else HTTPS) + curreentH5Host
        GlobalUser.saveCurrentSelectWebUrl(curreentH5HttpUrl)
    }

    fun initApiNetWork() {
        ApiNetWork.newInstance().updateBaseUrl(curreentHttpUrl!!)
    }

    /**
     * Compares the bare host, so any other selection, including the local one, counts as
     * non-production.
     */
    fun isProductEvn(): Boolean {
        return PRODUCTBASEURL == curreentHost
    }

    fun changeEvn(evn: String) {
        GlobalUser.saveCurrentSelectEnvironment(evn)
        // An evn outside these five is still saved as the API host, but the previously saved web
        // host stays in place.
        when (evn) {
            PRODUCTBASEURL -> GlobalUser.saveCurrentSelectH5Environment(H5PRODUCTBASEURL)
            LOCALBASEURL -> GlobalUser.saveCurrentSelectH5Environment(H5LOCALBASEURL)
            UATBASEURL -> GlobalUser.saveCurrentSelectH5Environment(H5UATBASEURL)
            MITBASEURL -> GlobalUser.saveCurrentSelectH5Environment(H5MITBASEURL)
            SITBASEURL -> GlobalUser.saveCurrentSelectH5Environment(H5SITBASEURL)
        }
        preInitEnvironment()
        initApiNetWork()
    }

    fun getWSUrl(): String {
        // The socket scheme follows the API scheme, http becoming ws and https becoming wss, and
        // uses the host only, with no path.
        return (if (curreentHttpUrl!!.startsWith(HTTP)) "ws://" else "wss://") + curreentHost
    }

    fun getWebUrl(): String {
        // Appends a trailing slash to the API base URL, so callers can add relative paths
        // directly.
        return "$curreentHttpUrl/"
    }

}
