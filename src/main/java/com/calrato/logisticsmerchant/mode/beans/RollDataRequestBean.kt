/*
 * Bundles an order string with a page number and page size.
 */
package com.calrato.logisticsmerchant.mode.beans

data class RollDataRequestBean(var order:String,var pageNum:Int,var pageSize:Int)
