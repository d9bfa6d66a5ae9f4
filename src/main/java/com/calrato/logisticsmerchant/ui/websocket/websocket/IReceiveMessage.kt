package com.calrato.logisticsmerchant.ui.websocket.websocket

import okhttp3.Response

/**
 * Socket event callbacks plus send and reconnect requests; IReceiveMessageManager implements it to
 * pass each call on to every registered listener.
 */
interface IReceiveMessage {

    /**
     * 请求网络变化权限
     */
    fun requestNetWorkChangePermissions(permissions: Array<String>)

    /**
     * 连接成功
     * @param response
     */
    fun onConnectSuccess(response: Response?)

    /**
     * 连接失败
     * @param error
     */
    fun onConnectFailed(error: String?)

    /**
     * 关闭
     */
    fun onClose()

    /**
     * 收到消息
     * @param text
     */
    fun onMessage(text: String?)

    /**
     *  发送消息
     *  @param text
     */
    fun sendMessage(text: String?)

    /**
     *  重连
     *  @param text
     */
    fun reConnect(text: String?)
}
