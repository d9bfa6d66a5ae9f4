/*
 * Wraps a single mutable Int rate value as a one-field response.
 */
package com.calrato.logisticsmerchant.mode.beans

data class SendCarRateResponseBean(var sendCarOnTimeRateResVO:Int)
