/*
 * Holds the goods-source and driver identifiers for an abandon request.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.beans

data class AbandonRequestBean (
    var resourcesUuid:String?, //货源id
    var carrierUuid:String?  //司机id
)
