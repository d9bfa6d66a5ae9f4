/*
 * Data holder for three mutable strings: adAccount, mobile and token_type.
 */
package com.calrato.wps.library.config

data class UserBean(
    var adAccount: String,
    var mobile: String,
    var token_type: String
)
