/*
 * Carries a paged message-list query made of channel, keyword, page index and size.
 */
package com.calrato.logisticsmerchant.mode.beans

data class MessageListRequestBean(
    var channel: String,
    var keyWord: String,
    var pageIndex: Int,
    var pageSize: Int
)
