/*
 * Holds one apply record, where status and type are integer codes, each paired with a text
 * description field.
 */
package com.calrato.logisticsmerchant.mode.beans

/**
 * Every property is non-null with no default, so construction needs all sixteen values; equality
 * and copy cover each of them.
 */
data class QueryApplyResponseBean(
    var applyCode: String,
    var applyName: String,
    var applyStatusComment: String,
    var applyTime: String,
    var channel: String,
    var channelDesc: String,
    var createTime: String,
    var creator: String,
    var editTime: String,
    var editor: String,
    var number: String,
    var status: Int,
    var statusDesc: String,
    var type: Int,
    var typeDesc: String,
    var uuid: String
)
