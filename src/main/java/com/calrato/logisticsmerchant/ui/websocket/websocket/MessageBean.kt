/*
 * Defines the JSON message body sent over the websocket, with the sender's token, account routing
 * and platform and channel fields that default to app-to-pc. It also holds the type constants used
 * to tell incoming messages apart.
 */
package com.calrato.logisticsmerchant.ui.websocket.websocket

import com.blankj.utilcode.util.GsonUtils

data class MessageBean(
        var content: String?,
        var token: String?,
        var fromAccount: String?,
        var toAccount: String?,
        var type: String?,
        var msgValue: String?,
        var businessType: String?,
        var fromPlatform: String? = "hxtms",
        var fromChannel: String? = "app",
        var toPlatform: String? = "hxtms",
        var toChannel: String? = "pc"
) {
    /**
     * Runs for every construction, so the caller passes the raw token and it is stored prefixed.
     * For example, "abc" becomes "Bearer abc", and a null token becomes the text "Bearer null".
     */
    init {
        token = "Bearer $token"
    }

    companion object {
        const val AUCTION_APP_MESSAGE = "AUCTION_APP_MESSAGE"
        const val REFRESH_APP_METHOD = "REFRESH_APP_METHOD"  // 刷新app消息
        const val heartStr = "ping" //心跳包发送的字符串
        const val RETRACTION_NOTICE = "RETRACTION_NOTICE"
        const val TOKEN_INVALID = "TOKEN_INVALID"
        const val MERCHANT_AUTH_STATUS = "MERCHANT_AUTH_STATUS"//商户认证接收消息
        const val MERCHANT_ON_OFF = "MERCHANT_ON_OFF"

        /**
         * 获取测试消息的 JSON
         */
        fun getTestMessageBean(content: String?, token: String, fromAccount: String?, toAccount: String?): String {
            // Fixed placeholder strings fill type, msgValue and businessType, and the routing
            // fields keep their defaults before Gson serializes the bean.
            val messageBean = MessageBean(content, token, fromAccount, toAccount, "type", msgValue = "msgValue", businessType = "businessType")
            return GsonUtils.toJson(messageBean)
        }
    }
}
