/*
 * Data class holding one message record plus its page index and size; every property is mutable
 * and non-null, and isRead is an Int.
 */
package com.calrato.logisticsmerchant.mode.beans

data class MessageListResponseBean(
    var id: String,
    var msgId: String,
    var alert: String,
    var title: String,
    var alias: String,
    var url: String,
    var createTime: String,
    var pageIndex: Int,
    var pageSize: Int,
    var adAccount: String,
    var isRead: Int
)
