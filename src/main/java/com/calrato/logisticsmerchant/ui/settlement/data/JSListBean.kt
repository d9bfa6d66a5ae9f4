/*
 * Holds one settlement row as nullable strings, plus a local selection flag and display getters.
 * The getters turn null or empty values into placeholder text. The route text comes from the app
 * addresses when appLoadingAddress is set. Otherwise it is built from city and district through
 * getFrom and the to property.
 */
package com.calrato.logisticsmerchant.ui.settlement.data

import android.text.TextUtils

import java.util.ArrayList

class JSListBean {
    var appLoadingAddress: String? = null
    var appUnloadingAddress: String? = null
    var backlogStatus: String? = null
    var carPlateNo: String? = null
    var confirmStatusCarrier: String? = null
    var confirmStatusOurCompany: String? = null
    var consignmentNo: String? = null
    var costAddApplyStatus: String? = null
    var costSettlement: String? = null
    var createTime: String? = null
    var deductionType: String? = null
    var driverName: String? = null
    var formId: String? = null
    var loadingAddress: String? = null
    var loadingCity: String? = null
    var loadingDistrict: String? = null
    var loadingProvince: String? = null
    var mileage: String? = null
    var planCarName: String? = null
    var settlementMethod: String? = null
    var status: String? = null
    var takeCreateTime: String? = null
    var takeSignTime: String? = null
    var totalAmount: String? = null
    var transCompleteDate: String? = null
    var unloadingAddress: String? = null
    var unloadingCity: String? = null
    var unloadingDistrict: String? = null
    var unloadingProvince: String? = null
    var uuid: String? = null
    var workflowStatus: String? = null
    var buttonList: ArrayList<String>? = null
    /**
     * Unlike the other fields, this is a non-null Boolean that starts as false.
     */
    var _LocalSelect = false
    fun getUnNO(): String {
        // The string template turns a null uuid into the text "null" instead of throwing.
        return "$uuid"
    }

    fun getLoAmount(): String {
        // TextUtils.isEmpty is true for both null and "", so the !! runs only on a non-empty
        // amount.
        return if (TextUtils.isEmpty(totalAmount)) "-" else totalAmount!!
    }

    fun getLoMileage(): String {
        // An empty mileage gives "" here, while an empty amount gives "-".
        return if (TextUtils.isEmpty(mileage)) "" else mileage!!
    }

    fun getFrom(): String {
        var s = if (!TextUtils.isEmpty(loadingCity)) loadingCity!! else ""
        // The parts are joined with no separator: city "A" and district "B" give "AB", and a
        // missing city leaves only the district.
        s = if (!TextUtils.isEmpty(loadingDistrict)) "$s$loadingDistrict" else s
        return s
    }

    fun getFromAndTo(): String {
        // Only appLoadingAddress picks this branch; appUnloadingAddress is inserted as it stands.
        return if (!TextUtils.isEmpty(appLoadingAddress)) "$appLoadingAddress-$appUnloadingAddress" else {
            val from = getFrom()
            // An empty from gives "" even when to has text.
            if (TextUtils.isEmpty(from)) "" else "$from-$to"
        }
    }

    val to: String
        get() {
            // This builds the unloading side the same way getFrom builds the loading side.
            var s = if (!TextUtils.isEmpty(unloadingCity)) unloadingCity!! else ""
            s = if (!TextUtils.isEmpty(unloadingDistrict)) "$s$unloadingDistrict" else s
            return s
        }
}
