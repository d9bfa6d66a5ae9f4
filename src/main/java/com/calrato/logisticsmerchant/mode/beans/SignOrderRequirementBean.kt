/*
 * Pairs a list of PictureBean files with a single note string.
 */
package com.calrato.logisticsmerchant.mode.beans

data class SignOrderRequirementBean (
    var files:ArrayList<PictureBean>,
    var requirementNote:String
)
