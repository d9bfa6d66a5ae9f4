/*
 * Carries appeal types, attachments, description and join reference.
 */
package com.calrato.logisticsmerchant.mode.beans

data class AddAppealRequestBean(
        var appealTypes: MutableList<String>,
        var attachments: MutableList<ImageBean>,
        var description: String,
        var joinType: Int,
        var joinUuid: String
) {
    /**
     * Outside the constructor, so equals, hashCode and copy skip it.
     */
    var joinCode:String ?=null
}
