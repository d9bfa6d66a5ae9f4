/*
 * Holds one merchant application record in mutable fields; times stay plain strings, and the
 * numeric channel and type codes each come with a text description.
 */
package com.calrato.logisticsmerchant.mode.beans

data class MerchantApplyRespBean(
    var applyCode: String,
    var applyName: String,
    var applyTime: String,
    var channel: Int,
    var channelDesc: String,
    var createTime: String,
    var creator: String,
    var editTime: String,
    var editor: String,
    var number: String,
    var type: Int,
    var typeDesc: String,
    var uuid: String,
)
