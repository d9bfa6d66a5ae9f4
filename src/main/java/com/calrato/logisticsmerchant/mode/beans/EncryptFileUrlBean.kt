/*
 * Wraps a mutable list of fileUrl strings in a single data object.
 */
package com.calrato.logisticsmerchant.mode.beans

data class EncryptFileUrlBean (
        var fileUrl: ArrayList<String>
)
