/*
 * Builds a new map of shared request fields on each call. It mixes fixed platform and source
 * values with the current user's token and mobile, the device uuid and IP address, the OS build
 * version and the app version code.
 */
package com.calrato.logistics.driver.netservice

import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.utils.DeviceUtil
import com.calrato.logistics.driver.utils.IpAdressUtils
import com.calrato.logistics.driver.utils.UserConfig

// 公共参数

object CommonParam {
    fun getCommonParam(): HashMap<String, Any> {
        val map: HashMap<String, Any> = HashMap()
        map["refreshToken"] = UserConfig.getInstance().refreshToken
        map["platCode"] = "SJAPP"
        // Throws a NullPointerException if the application uuid is still null when this runs.
        map["device"] = BaseApplication.instance.uuid!!
        map["identifier"] = UserConfig.getInstance().getMobile()
        map["loginIp"] = IpAdressUtils.getIpAdress(BaseApplication.instance)
        map["deviceVersion"] = DeviceUtil.buildVersion()
        map["source"] = "Android"
        //客户端版本
        map["sourceVersion"] = DeviceUtil.getVersionCode(BaseApplication.instance)
        map["simCard"] = ""
        return map
    }
}
