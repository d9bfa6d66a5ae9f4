/*
 * Holds a picture's uuid, name, URL and description, all non-null and mutable.
 */
package com.calrato.logisticsmerchant.mode.beans

data class PictureBean(
    var uuid: String,
    var fileName: String,
    var fileUrl: String,
    var fileDesc: String,
    var fileid: String
)
