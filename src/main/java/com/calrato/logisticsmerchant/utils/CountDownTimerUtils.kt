/*
 * Cancels every CountDownTimer in a map and then empties it.
 */
package com.calrato.logisticsmerchant.utils

import android.os.CountDownTimer
import com.calrato.wps.library.log.LogUtilsLib
import java.util.concurrent.ConcurrentHashMap

object CountDownTimerUtils {

    /**
     * 取消所有的倒计时
     */
    fun cancelTime(map: ConcurrentHashMap<String, CountDownTimer>) {
        val iterator = map.entries.iterator()
        LogUtilsLib.d(
            "LogisticOrderViewModel",
            "cancelTime：" + map.size
        )
        while (iterator.hasNext()) {
            // A failure in one cancel is printed and the loop moves on to the remaining timers.
            try {
                val next = iterator.next()
                val countDownTimer = next.value
                countDownTimer.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        map.clear()
    }
}
