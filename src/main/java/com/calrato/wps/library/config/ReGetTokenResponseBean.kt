/*
 * Data holder for three mutable token strings: access, refresh and type.
 */
package com.calrato.wps.library.config

data class ReGetTokenResponseBean (
    var access_token: String,
    var refresh_token: String,
    var token_type: String
)
