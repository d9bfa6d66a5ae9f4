package com.calrato.wps.library.utils

import com.tencent.mmkv.MMKV

/**
 * Key-value store of the app on the default MMKV instance, which BaseApp initializes in
 * attachBaseContext; nothing here may be called before that.
 */
object KV {

    private val kv: MMKV
        get() = MMKV.defaultMMKV()

    fun saveStr(key: String, value: String?) {
        kv.encode(key, value)
    }

    /**
     * A missing key gives defaultValue, so the result is never null.
     */
    fun getStr(key: String, defaultValue: String = ""): String {
        return kv.decodeString(key, defaultValue) ?: defaultValue
    }

    fun saveLong(key: String, value: Long) {
        kv.encode(key, value)
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return kv.decodeLong(key, defaultValue)
    }

    fun removeValue(key: String) {
        kv.removeValueForKey(key)
    }
}
