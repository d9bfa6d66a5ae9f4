package com.calrato.logisticsmerchant.mode.beans

/**
 * description  查看档案中心状态
 */
data class ArchiveCenterBean(var ArchiveCenterTitle:String,
                              var ArchiveCenterContent:String,
                              var status :Int,
                              var isShowRefuseIcon:Boolean




)
