/*
 * Pairs a Long role id with a name string; both are mutable.
 */
package com.calrato.logisticsmerchant.mode.beans

data class RoleBean(var id:Long,var name:String)
