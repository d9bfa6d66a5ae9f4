/*
 * Gives object-level access to user and environment settings, each stored in KV under a fixed key,
 * while the token comes from BaseApp. Each getter reads back what its matching save method wrote.
 * SMS time keys are a fixed prefix plus the caller's key, and the tip-message time key is a prefix
 * plus the current ad account.
 */
package com.calrato.wps.library.config

import com.calrato.wps.library.BaseApp
import com.calrato.wps.library.utils.KV

object GlobalUser {

    fun getToken1(): String {
        return BaseApp.app.getToken()
    }

    /**
     * 当前切换的环境
     */
    private const val currentSelectEnvironmentKey = "currentSelectEnvironmentHost"
    fun saveCurrentSelectEnvironment(currentEnvironment: String) {
        KV.saveStr(currentSelectEnvironmentKey, currentEnvironment)
    }

    fun getCurrentSelectEnvironment(): String {
        return KV.getStr(currentSelectEnvironmentKey)
    }

    /**
     * h5当前切换的环境
     */

    private const val currentSelectH5EnvironmentKey = "currentSelectH5EnvironmentHost"
    fun saveCurrentSelectH5Environment(currentH5Environment: String) {
        KV.saveStr(currentSelectH5EnvironmentKey, currentH5Environment)
    }

    fun getCurrentSelectH5Environment(): String {
        return KV.getStr(currentSelectH5EnvironmentKey)
    }

    /**
     * h5当前切换的地址
     */
    private const val currentWebUrlKey = "currentWebUrlKey"
    fun saveCurrentSelectWebUrl(currentWebUrl: String) {
        KV.saveStr(currentWebUrlKey, currentWebUrl)
    }

    fun getCurrentSelectWebUrl(): String {
        return KV.getStr(currentWebUrlKey)
    }
    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the
     * getCurrentSelectWebUrl method.
     */
    val currentSelectWebUrl: String
        @JvmName("currentSelectWebUrl") get() = getCurrentSelectWebUrl()

    fun initData() {

    }

    private const val smsTime = "smstime"
    /**
     * Stores under "smstime" plus the key, e.g. key "login" becomes "smstimelogin".
     */
    fun saveSmsTime(key: String, time: Long) {
        KV.saveLong(smsTime + key, time)
    }

    /**
     * Returns 0 when nothing was saved for that key.
     */
    fun getSmsTime(key: String): Long {
        return KV.getLong(smsTime + key, 0)
    }

    private const val TipMessageTime = "TipMessageTime"
    /**
     * The key is TipMessageTime plus the current ad account from BaseApp.
     */
    fun getTime(): Long {
        return KV.getLong(TipMessageTime + BaseApp.app.getAdAccount())
    }

    /**
     * Stored as a string; the default "-1" and any value at or below zero give 1.0, while "1.2"
     * gives 1.2.
     */
    fun getFontSizeScale(): Float {
        val fontSizeScale = KV.getStr("fontSizeScale", "-1")
        if (fontSizeScale.toFloat() <= 0) {
            return 1.0f
        }
        return fontSizeScale.toFloat()
    }
}
