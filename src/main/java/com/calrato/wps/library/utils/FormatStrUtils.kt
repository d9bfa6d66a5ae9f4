package com.calrato.wps.library.utils

import java.util.Locale

object FormatStrUtils {

    /**
     * A byte count for display in steps of 1024 with two decimals, e.g. 1536 gives "1.50KB".
     */
    fun getFormatDiskSizeStr(size: Long): String {
        val kb = 1024.0
        val mb = kb * 1024
        val gb = mb * 1024
        return when {
            size < 0 -> "0B"
            size < kb -> "${size}B"
            size < mb -> String.format(Locale.getDefault(), "%.2fKB", size / kb)
            size < gb -> String.format(Locale.getDefault(), "%.2fMB", size / mb)
            else -> String.format(Locale.getDefault(), "%.2fGB", size / gb)
        }
    }

    /**
     * A mobile number with its middle four digits hidden, e.g. "13812345678" gives "138****5678".
     * Any other text is returned as it is, and null gives "".
     */
    fun getSafePhoneNum(phone: String?): String {
        if (phone == null) {
            return ""
        }
        return if (phone.matches(Regex("^1\\d{10}$"))) phone.replaceRange(3, 7, "****") else phone
    }
}
