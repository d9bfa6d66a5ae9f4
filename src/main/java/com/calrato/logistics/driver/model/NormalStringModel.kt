/*
 * Wraps one mobile string and implements java.io.Serializable so instances can go through Java
 * serialization.
 */
package com.calrato.logistics.driver.model

import java.io.Serializable

data class NormalStringModel(var mobile: String = ""):Serializable
