/*
 * Holds two boolean flags and an integer state, all read-only.
 */
package com.calrato.logisticsmerchant.mode.beans

data class AddDriverRstModel(val data: Boolean, val isCheck: Boolean, val state: Int)
