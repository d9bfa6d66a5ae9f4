/*
 * Collects login request fields; most are nullable and default to null, so callers fill in only
 * what they have.
 */
package com.calrato.logistics.driver.model

data class LoginParamsModel(
    var account: String? = null,
    var device: String? = null,
    var deviceVersion: String? = null,
    var identifier: String? = null,
    var loginIp: String? = null,
    var loginMethodCode: String? = null,
    var password: String? = null,
    var platform: String? = null,
    var platCode: String? = null,
    var simCard: String = "",
    val source: String = "ANDROID",
    var sourceVersion: Int? = null,
    var tenantCode: String? = null
)
