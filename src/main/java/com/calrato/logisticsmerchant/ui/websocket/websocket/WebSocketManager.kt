/*
 * Keeps one OkHttp WebSocket connection for the whole app as a lazily created singleton. It opens
 * the socket from a URL and passes sent and received messages and connection events on to
 * IReceiveMessageManager. A "ping" heartbeat keeps it alive, and after drops it reconnects with a
 * delay that grows by one second per attempt. All timers run on one Handler, and each state change
 * first calls removeCallbacksAndMessages(null), so the new heartbeat or reconnect replaces
 * whatever was pending. Call init(Application) before startWebsocket: the activity-count
 * foreground check and the network callback both depend on it.
 */
package com.calrato.logisticsmerchant.ui.websocket.websocket

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import com.calrato.logisticsmerchant.utils.EnvmentManger
import com.calrato.wps.library.log.LogUtilsLib
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

class WebSocketManager private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Built once on the first setConnect and reused for every later URL and reconnect.
     */
    private var client: OkHttpClient? = null
    private var request: Request? = null
    /**
     * Set from the handshake result in onOpen and cleared in onClosing, onClosed and onFailure;
     * isConnect() also requires mWebSocket to be non-null.
     */
    private var isConnect = false
    /**
     * Set by close() and cleared by setConnect and connect; while it is true, onOpen closes a
     * newly opened socket and the close and failure callbacks schedule no reconnect.
     */
    private var isUserClose = false  // 是否是用户手动关闭
    private var application: Application? = null
    private var mWebSocket: WebSocket? = null
    private var WSURL: String? = null
    /**
     * Time of the last heartbeat send; starts at 0, so the first heartbeat run always sends.
     */
    private var sendTime = 0L
    /**
     * Created once by createListener and shared by every newWebSocket call, so its callbacks serve
     * every socket this manager opens.
     */
    private var webSocketListener: WebSocketListener? = null
    private var receiveMessage = IReceiveMessageManager()
    private var isForeground = true  // 标记app是否切换到前台了
    /**
     * Number of activities started but not yet stopped; it reaching 0 is taken as the app going to
     * the background.
     */
    private var activityAount = 0
    /**
     * The no-argument Handler binds to the Looper of the thread that first touches mInstance, and
     * every heartbeat and reconnect runs there.
     */
    private var mHandler = Handler()


    //初始化 WebSocketManager
    private fun init(context: Application?) {
        LogUtilsLib.i(TAG, "初始化 init")
        // addNetWorkChangeListener reads ConnectivityManager from this; without init the `!!`
        // throws, the exception is caught there, and no network callback is registered.
        application = context
        context?.registerActivityLifecycleCallbacks(this)
    }

    /**
     * 初始化 WebSocket 连接地址
     */
    private fun setConnect(url: String) {
        WSURL = url
        isUserClose = false
        LogUtilsLib.i(TAG, "setConnect 链接地址：$url")
        if (client == null) {
            client = NBSOkHttp3Instrumentation.builderInit(OkHttpClient.Builder()
                .writeTimeout(10, TimeUnit.SECONDS)//全局的写入超时时间
                .readTimeout(10, TimeUnit.SECONDS)//全局的读取超时时间
                .connectTimeout(10, TimeUnit.SECONDS))//全局的连接超时时间
        }
        // connect() returns true only when it started a new socket, so an already connected
        // manager registers no further network callback here.
        if (connect()) {
            addNetWorkChangeListener()
        }
    }

    /**
     * 获取 WebSocket 请求连接
     */
    private fun getRequest() {
        // With an empty WSURL, request keeps whatever value it held before.
        if (!TextUtils.isEmpty(WSURL)) {
            val builder = Request.Builder().url(WSURL!!)
            request = builder.build()
        }

    }

    /**
     * 设置消息接收回调，
     */
    private fun setReceiveMessageListener(key: String, message: IReceiveMessage) {
        // The same key replaces the earlier listener; the listener is then asked to request the
        // network-state permissions that the network callback needs.
        receiveMessage.map[key] = message
        message.requestNetWorkChangePermissions(
            arrayOf(
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE
            )
        )
    }

    /**
     * 移除注册的回调
     */
    private fun removeReceiveMessageListener(key: String) {
        receiveMessage.map.remove(key)
    }

    /**
     * 监听网络变化
     */
    private fun addNetWorkChangeListener() {
        try {
            val connectivityManager: ConnectivityManager =
                application!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.requestNetwork(NetworkRequest.Builder().build(),
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        try {
                            LogUtilsLib.i(TAG, "NetworkCallback onAvailable")
                            // Clears any heartbeat or reconnect pending from before the network
                            // change. Example: after resetTimeInterval the next delay is 1000 ms
                            // and connectNum becomes 1.
                            mHandler.removeCallbacksAndMessages(null)
                            if (!isConnect()) {
                                resetTimeInterval()
                                mHandler.postDelayed(ReConnectRunnable, getConnectTimeInterval())
                            } else {
                                mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        LogUtilsLib.i(TAG, "NetworkCallback onLost")
                        // Stops the heartbeat and pending reconnects; reconnecting resumes only on
                        // the next onAvailable or on an activity start after background.
                        mHandler.removeCallbacksAndMessages(null)
                    }

                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 建立 WebSocket 连接
     */
    private fun connect(): Boolean {
        try {
            // Returning false here also keeps setConnect from registering another network
            // callback.
            if (isConnect()) {
                LogUtilsLib.i(TAG, "connect WebSocket 已经连接！")
                return false
            }
            // Cleared so that the socket opened by this call is kept in onOpen and its later drops
            // trigger reconnects.
            isUserClose = false
            getRequest()
            createListener()
            if (request != null && webSocketListener != null && client != null) {
                // newWebSocket is asynchronous: true means an attempt has started, while
                // mWebSocket and isConnect are set only later in onOpen.
                client!!.newWebSocket(request!!, webSocketListener!!)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false

    }


    /**
     * 重新连接
     */
    fun reconnect() {
        LogUtilsLib.i(TAG, "reconnect 调用重连")
        if (isConnect()) {
            LogUtilsLib.i(TAG, "reconnect WebSocket 已经连接！")
            return
        }
        connect()
        // connectNum was already incremented by getConnectTimeInterval when this reconnect was
        // scheduled, so it counts the current attempt.
        receiveMessage.reConnect("第 ${connectNum}次重连")
    }

    /**
     * websocket 是否已经连接
     */
    fun isConnect() = mWebSocket != null && isConnect


    /**
     * 发送 String 信息
     *@param text String
     */
    fun sendMessage(text: String): Boolean {
        try {
            // The text is passed to the listeners before the socket send, so they see it even when
            // send returns false, which OkHttp does when the socket is closing or its outgoing
            // queue is full.
            if (!isConnect()) return false
            LogUtilsLib.i(TAG, "sendMessage：$text")
            receiveMessage.sendMessage(text)
            return mWebSocket?.send(text)!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 发送 ByteString 信息
     * @param byteString ByteString
     */
    fun sendMessage(byteString: ByteString): Boolean {
        try {
            if (!isConnect()) return false
            LogUtilsLib.i(TAG, "sendMessage：$byteString")
            // Binary payloads reach the listeners as base64 text.
            receiveMessage.sendMessage(byteString.base64())
            return mWebSocket!!.send(byteString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false

    }

    /**
     * 关闭 WebSocket 连接
     */
    fun close() {
        try {
            // Set first, so that close callbacks caused by the steps below schedule no reconnect.
            isUserClose = true
            LogUtilsLib.i(TAG, "websocket close")
            if (isConnect()) {
                mWebSocket?.cancel()
                mWebSocket?.close(UserClosedCode, "客户端主动关闭连接")
            }
            // Runs even when not connected; it drops pending timers and resets the backoff, so the
            // next attempt starts again at 1000 ms.
            mHandler.removeCallbacksAndMessages(null)
            resetTimeInterval()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 发送心跳包
     */
    private val heartBeatRunnable = object : Runnable {
        override fun run() {
            // The runnable reposts itself every HEART_BEAT_RATE, and this elapsed-time check skips
            // a send when the last one was less than 10 s ago.
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                sendTime = System.currentTimeMillis()
                val sendMessage = sendMessage("ping")
                LogUtilsLib.i(TAG, "心跳是否发送成功$sendMessage")
            }
            // Reposted unconditionally; the loop ends only when a removeCallbacksAndMessages(null)
            // call clears it.
            mHandler.postDelayed(this, HEART_BEAT_RATE)
        }
    }


    /**
     * 开启重连
     */
    private val ReConnectRunnable = object : Runnable {
        override fun run() {
            // Each post makes one attempt; further attempts come from the new socket's close or
            // failure callbacks, each with a longer delay.
            reconnect()
            LogUtilsLib.i(TAG, "第 ${connectNum}次重连")
        }
    }


    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
        activityAount++
        LogUtilsLib.i(TAG, "onActivityStarted ${activityAount} $activity")
        // A return from the background while disconnected schedules a reconnect 1000 ms after a
        // backoff reset.
        if (!isForeground) {
            //应用切换到前台
            LogUtilsLib.i(TAG, "onActivityStarted 从后台页面回来")
            if (!isConnect()) {
                LogUtilsLib.i(TAG, "onActivityStarted 尝试链接")
                resetTimeInterval()
                mHandler.postDelayed(ReConnectRunnable, getConnectTimeInterval())
            } else {
                LogUtilsLib.i(TAG, "onActivityStarted 已经连接")
            }
        }
        isForeground = true
    }

    override fun onActivityStopped(activity: Activity) {
        activityAount--
        LogUtilsLib.i(TAG, "onActivityStopped ${activityAount} $activity")
        // Only the last stopped activity marks the app as background; onActivityStarted reads the
        // flag on the way back.
        if (activityAount == 0) {
            //应用切换到后台
            LogUtilsLib.i(TAG, "onActivityStopped 切换到后台")
            isForeground = false
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }


    private fun createListener() {
        // The guard keeps the first listener, so later connects reuse it instead of creating a new
        // one.
        if (webSocketListener != null) return
        webSocketListener = object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                try {
                    LogUtilsLib.i(TAG, "onOpen 打开:$response")
                    // Covers a handshake that completes after close() was called: the socket is
                    // closed at once and not stored.
                    if (isUserClose) {
                        webSocket.close(UserClosedCode, "客户端主动关闭连接")
                        return
                    }
                    mWebSocket = webSocket
                    // 101 (Switching Protocols) means the upgrade succeeded; any other code goes
                    // straight to reconnect() with no delay.
                    isConnect = response.code() == 101
                    // A completed open resets the backoff, so the next failure waits 1000 ms
                    // again.
                    resetTimeInterval()
                    if (!isConnect) {
                        reconnect()
                    } else {
                        LogUtilsLib.i(TAG, "WebSocket 连接成功")
                        receiveMessage.onConnectSuccess(response)
                        // Replaces any pending reconnect with the heartbeat; the first ping goes
                        // out 10 s after the open.
                        mHandler.removeCallbacksAndMessages(null)
                        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                LogUtilsLib.i(TAG, "onMessage1：$text")
                receiveMessage.onMessage(text)

            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                super.onMessage(webSocket, bytes)
                try {
                    LogUtilsLib.i(TAG, "onMessage2：${bytes.base64()}")
                    receiveMessage.onMessage(bytes.base64())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosing(webSocket, code, reason)
                LogUtilsLib.i(TAG, "onClosing：$code")
                // onClosing and onClosed do the same work; when both run, each call advances the
                // backoff, so the pending reconnect uses the second value, for example 2000 ms
                // after 1000 ms.
                mWebSocket = null
                isConnect = false
                mHandler.removeCallbacksAndMessages(null)
                receiveMessage.onClose()
                if (!isUserClose) {
                    mHandler.postDelayed(ReConnectRunnable, getConnectTimeInterval())
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                LogUtilsLib.i(TAG, "onClosed：$code")
                mWebSocket = null
                isConnect = false
                mHandler.removeCallbacksAndMessages(null)
                receiveMessage.onClose()
                if (!isUserClose) {
                    mHandler.postDelayed(ReConnectRunnable, getConnectTimeInterval())
                }

            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                try {
                    // Joins the HTTP response message and the throwable message with no separator;
                    // either may be missing, which can leave an empty reason.
                    val errorReason = StringBuffer()
                    if (response != null && !TextUtils.isEmpty(response.message())) {
                        errorReason.append(response.message())
                        LogUtilsLib.i(TAG, "WebSocket 连接失败：" + response.message())
                    }
                    if (!TextUtils.isEmpty(t.message)) {
                        errorReason.append(t.message)
                    }
                    LogUtilsLib.i(TAG, "onFailure ：WebSocket 连接失败异常原因：$errorReason")
                    // mWebSocket is not cleared here, but a false flag alone makes isConnect()
                    // false.
                    isConnect = false
                    mHandler.removeCallbacksAndMessages(null)
                    receiveMessage.onConnectFailed(errorReason.toString())
                    if (!isUserClose) {
                        mHandler.postDelayed(ReConnectRunnable, getConnectTimeInterval())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        private val TAG = "WebSocketManager"
        private const val HEART_BEAT_RATE = 10 * 1000L // 心跳间隔时间
        /**
         * Sent as the close code on manual close; the isUserClose flag is what actually stops the
         * reconnects.
         */
        private const val UserClosedCode = 1001   // 用户断开链接，不重连

        /**
         * Shared backoff delay in milliseconds; it is 0 after a reset and capped at 30000 by
         * getConnectTimeInterval.
         */
        var MILLIS = 0L // 重连基础时间
        var connectNum = 0 // 标识多少次重连
        const val MAX_NUM = 1000


        /**
         * The `by lazy` default is synchronized, so only one instance is built, on the first
         * accessing thread.
         */
        val mInstance: WebSocketManager by lazy { WebSocketManager() }


        /**
         * With isAdd, calls after a reset return 1000, 2000, … up to 30000 ms, then stay at 30000,
         * and each call increments connectNum; without isAdd it only reads the current delay.
         */
        fun getConnectTimeInterval(isAdd: Boolean = true): Long {
            if (!isAdd) {
                return MILLIS
            }
            MILLIS += 1000L
            if (MILLIS > 30 * 1000L) MILLIS = 30 * 1000L
            connectNum += 1
            return MILLIS
        }

        fun resetTimeInterval() {
            MILLIS = 0L
            connectNum = 0
        }

        /**
         * 发起websocket链接
         * @param token String
         * @param needClose Boolean
         */
        fun startWebsocket(token: String, needClose: Boolean = false) {
            // The close happens before the token check, so passing needClose with an empty token
            // still drops the current connection.
            if (needClose) mInstance.close()
            if (TextUtils.isEmpty(token)) return
            val url =
                EnvmentManger.getWSUrl() + "/api-websocket/imserver/hxtms/app/" + token
            mInstance.setConnect(url)
        }


        fun startWebsocketUrl(url: String) {
            if (TextUtils.isEmpty(url)) return
            mInstance.setConnect(url)
        }


        fun init(context: Application) {
            // Registers the lifecycle callbacks and stores the Application that the network
            // listener needs; call it before any startWebsocket.
            mInstance.init(context)
        }

        fun closeWebsocket() {
            // Closes the connection and its timers while keeping the registered listeners, the
            // client and the lifecycle registration.
            mInstance.close()
            release()
        }

        fun setReceiveMessageListener(key: String, message: IReceiveMessage) {
            mInstance.setReceiveMessageListener(key, message)
        }

        fun removeReceiveMessageListener(key: String) {
            mInstance.removeReceiveMessageListener(key)
        }

        fun release() {

        }


    }
}
