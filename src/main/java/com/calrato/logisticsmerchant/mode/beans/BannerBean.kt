/*
 * Pairs an image string with a url string for one banner; both are mutable and non-null.
 */
package com.calrato.logisticsmerchant.mode.beans

data class BannerBean(
        var img: String,
        var url: String

);
