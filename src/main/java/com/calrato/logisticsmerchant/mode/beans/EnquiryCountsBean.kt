/*
 * Holds a single inquiryCount value, kept as a String rather than a number.
 */
package com.calrato.logisticsmerchant.mode.beans

data class EnquiryCountsBean(
        var inquiryCount: String)
