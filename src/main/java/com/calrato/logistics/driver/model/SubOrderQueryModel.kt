package com.calrato.logistics.driver.model

import java.io.Serializable

/**
 * Filters of the transport order list: the search text, the creation-time order ("ASC" or
 * "DESC") and the process statuses to show. Unset fields stay null and are left out of the
 * request; Serializable so it can be passed in fragment arguments.
 */
data class SubOrderQueryModel(
    var queryString: String? = null,
    var order: String? = null,
    var processStatusList: ArrayList<Int>? = null
) : Serializable
