/*
 * Holds four non-null mutable strings describing an image; data-class equality compares all four.
 */
package com.calrato.logisticsmerchant.mode.beans

data class ImageBean (
        var fileName :String,
        var fileUrl :String,
        var typeCode :String,
        var typeName :String
)
