package com.calrato.logistics.driver.model

/**
 * Body of /api-account/api/accountService/bindOrUnBind: ties (type 1) or unties (type 2) the
 * device's JPush registration id and the user's account (alias) on a push channel.
 */
data class JPushRequestModel(
    var alias: String? = null,
    var registrationId: String? = null,
    var type: Int = 0,
    var channel: String? = null
)
