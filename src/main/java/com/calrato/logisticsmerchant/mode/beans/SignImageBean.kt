package com.calrato.logisticsmerchant.mode.beans

/**
 * <p>
 *     @param filePath 文件地址
 *     @param fileName 文件名
 * </p>
 */
data class SignImageBean (var fileName:String,var filePath:String)
