/*
 * Both fields are nullable and default to null, so an empty constructor call is valid.
 */
package com.calrato.logistics.driver.model

data class IsLoginModel(var isRelogin: Boolean? = null, var returnCode: String? = null)
