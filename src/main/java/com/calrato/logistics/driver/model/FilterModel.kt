/*
 * Filter entry where only the Int type is required; descri starts null and check false.
 */
package com.calrato.logistics.driver.model

data class FilterModel(var descri: String? = null, var type: Int, var check: Boolean = false)
