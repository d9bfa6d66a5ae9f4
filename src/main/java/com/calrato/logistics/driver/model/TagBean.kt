/*
 * Immutable value with three required strings: car plate number, car uuid and type.
 */
package com.calrato.logistics.driver.model

data class TagBean(val carPlateNo: String, val carUuid: String, val type: String)
