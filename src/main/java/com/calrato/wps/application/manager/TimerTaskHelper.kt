/*
 * Keeps a server-corrected clock: a server timestamp is stored together with the monotonic
 * elapsedRealtime of that moment, and the current time is derived from both, so changes to the
 * device clock do not shift it. getServerTime fetches the timestamp asynchronously, guarded by a
 * 4-second throttle, an in-flight flag and a non-empty access token, and on success calls
 * startTimer. getTimeStamp returns the corrected time once a sync has succeeded and the device
 * time otherwise. It starts a resync when no sync has succeeded yet or when drift exceeds five
 * minutes. resumedBg and release reset the shared flags and base values that these paths read.
 */
package com.calrato.wps.application.manager

import android.os.SystemClock
import android.text.TextUtils
import com.CameraInit
import com.google.gson.JsonObject
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.application.Constants
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.wps.application.utils.DateUtil
import com.calrato.wps.application.watermark.task.TaskUitls
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * @Description 定时器
 */
object TimerTaskHelper {
    const val TAG = "TimerTaskHelper"
    /**
     * 是否从服务器获取到时间靠校正的
     */
    var isFromServer = false
    /**
     * 是否正在获取服务器时间
     */
    var isGetServerTimeing = false
    /**
     * 服务器当前的时间戳
     */
    var serviceCurrentTime: Long = 0
    /**
     * 本地请求的时间
     */
    var Local_RequestTime: Long = 0

    var isCheckLegal = false

    /**
     * 启动定时器
     */
    @Synchronized
    fun startTimer(initTime: Long) {
        // The pair must be set together, since realtime adds the monotonic time elapsed since
        // Local_RequestTime to this base.
        serviceCurrentTime = initTime
        Local_RequestTime = SystemClock.elapsedRealtime()
    }

    /**
     * 获取当前的实时间
     */
    private val realtime: Long
        get() {
            try {
                if (serviceCurrentTime > 0) {
                    // With a base of 1,000,000 ms stored when elapsedRealtime was 50,000, a read
                    // at 52,500 returns 1,002,500.
                    val subtract_time = SystemClock.elapsedRealtime() - Local_RequestTime
                    return serviceCurrentTime + subtract_time
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // With no server base yet (0 before any sync or after release), the device clock is
            // used.
            return System.currentTimeMillis()
        }

    /**
     * 请求服务器获取最新时间
     */
    fun getServerTime() {
        try {
            // Local_RequestTime is set only by startTimer, so this throttles against the last
            // successful sync, not the last attempt; after release it is 0 and the check passes.
            if (SystemClock.elapsedRealtime() - Local_RequestTime < 4000)
            //4秒内不请求
                return
            //正在请求时不请求
            if (isGetServerTimeing)
                return

            if (TextUtils.isEmpty(CameraInit.getInstance().getAccessToken()))//未认证，不请求
                return
            isGetServerTimeing = true
            // The request runs outside the caller's thread, so callers return before the result is
            // known.
            GlobalScope.launch {
                var timeStamp: Long = 0
                try {
                    var postRequestBodys = JsonObject()
                    postRequestBodys.addProperty("timeZone", "Asia/Shanghai")
                    val requestBody = postRequestBodys.toString()
                    val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody)
                    val bean = CameraApiNetWork.newInstance().homeServie.getCurrentTime(body)
                    // A null timeStamp throws here and is caught below, which leaves timeStamp at
                    // 0 so no new base is applied.
                    if (bean.isSuccess && bean.data != null && bean.data!!.timeStamp!!.toLong() > 0) {
                        timeStamp = bean.data!!.timeStamp!!.toLong()
                        isFromServer = true
                        // The legal check runs once per sync cycle; resumedBg clears isCheckLegal
                        // so it runs again after the next success.
                        if (!isCheckLegal) {
                            TaskUitls.exeCheckLegalRequest()
                        }
                        isCheckLegal = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // This also runs on failure, so a failed request does not block later
                    // attempts.
                    isGetServerTimeing = false

                    if (timeStamp > 0) {
                        startTimer(timeStamp)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }


    /***
     * 当前的时间戳
     */
    fun getTimeStamp(): Long {
        try {

            if (Constants.isDebug) {
                LogUtil.e(TAG, "\n当前服务器时间：${DateUtil.long2time(realtime)}" +
                        "\n当前本地时间：${DateUtil.long2time(System.currentTimeMillis())}")
            }

            if (isFromServer && realtime > 0) {
                // Drift is the corrected time minus the device time: running 6 minutes ahead gives
                // 360,000, which is above the 300,000 limit, so a resync starts while the current
                // corrected value is still returned.
                val cha = realtime - System.currentTimeMillis()
                if (Constants.isDebug) {
                    LogUtil.e(TAG, "当前时间误差：$cha")
                }
                //误差大于五分钟，重新与服务器校准
                if (Math.abs(cha) > 5 * 60 * 1000) {
                    getServerTime()
                }
                return realtime
            }
            // With no successful sync yet, one is started and the device time is returned
            // meanwhile.
            getServerTime()
        } catch (e: Exception) {

        }

        return System.currentTimeMillis()
    }

    /**
     * 唤起应用刷新时间
     */
    fun resumedBg() {
        // Clearing these makes getTimeStamp return device time until a new sync succeeds.
        // Local_RequestTime is kept, so the 4-second throttle still applies.
        isGetServerTimeing = false
        isFromServer = false
        isCheckLegal = false
        getServerTime()
    }

    /**
     * 初始化定时器
     */
    fun init(): Boolean {
        getServerTime()
        // Because the fetch is asynchronous, this reports the state from before this call's
        // request completes.
        return isFromServer
    }

    /**
     * 清除计时器
     */
    @Synchronized
    fun release() {
        // Zeroing both makes realtime fall back to the device time and lifts the throttle in
        // getServerTime.
        isFromServer = false
        serviceCurrentTime = 0
        Local_RequestTime = 0
    }
}
