/*
 * Serializable holder pairing a file name and URL with a type code and type name.
 */
package com.calrato.wps.library.config

import java.io.Serializable

data class AuthorizationImageBean(
    var fileName: String,
    var fileUrl: String,
    var typeCode: String,
    var typeName: String
) : Serializable
