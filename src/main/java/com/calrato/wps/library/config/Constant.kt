/*
 * Keeps the HTTP base address in memory and persists it through KV.
 */
package com.calrato.wps.library.config

import com.calrato.wps.library.utils.KV

object Constant {

    var BASE_URL = ""
    const val HTTPTAG = "Merchant"
    /**
     * Call this before reading BASE_URL, which starts empty.
     */
    fun initBaseUrl() {
        BASE_URL = KV.getStr("BASE_URL")
    }

    //不需要携带token的Header
    const val NoTokenHeaderKey = "noToken"
    /**
     * Saves to KV first, then updates the field and returns it.
     */
    fun setBaseUrl(baseURL: String): String {
        KV.saveStr("BASE_URL", baseURL)
        BASE_URL = baseURL
        return BASE_URL
    }


}
