/*
 * Holds one mutable mobile string; equality, hashing and copy all depend on it.
 */
package com.calrato.logisticsmerchant.mode.beans

data class SendSmsResponseBean (var mobile: String)
