/*
 * Forwards to DeviceUtil.getNetIp from comm_lib, which the import selects over this package's
 * DeviceUtil.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;

import com.calrato.comm_lib.utils.DeviceUtil;

public class IpAdressUtils {

    /**
     * 本机当前网络（WiFi 或移动网络）的 IPv4 地址，无网络时为 ""
     */
    public static String getIpAdress(Context context) {
        return DeviceUtil.getNetIp(context);
    }
}
