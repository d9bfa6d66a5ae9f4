/*
 * Serializable option with a nullable id, an item code, a name and a mutable isCheck flag.
 */
package com.calrato.wps.library.config

import java.io.Serializable

data class ChooseCarTypeBean(
    var id: String?,
    var itemCode: String,
    var name: String,
    var isCheck: Boolean
): Serializable
