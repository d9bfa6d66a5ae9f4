/*
 * One flag shared by every hooked WifiManager decides whether answers are altered, so closing the
 * hook needs no reflection and takes effect on the next call. hookMacAddress sets the flag before
 * anything else, so calling it again after closeHookMacAddress turns hiding back on for managers
 * hooked earlier. The proxy forwards each call to the saved real binder.
 */
package com.calrato.logistics.driver.utils

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * 隐私合规：用户同意隐私政策之前，不让（第三方 SDK 等）通过 WifiManager 读到真实的 MAC 地址。
 *
 * hookMacAddress replaces the binder proxy (mService) of the context's WifiManager with one that
 * passes every call through, except that while the hook is on getConnectionInfo answers with the
 * MAC address "02:00:00:00:00:00" and getFactoryMacAddresses with none. closeHookMacAddress turns
 * the hook off for all hooked managers. Where the platform refuses the reflection, nothing is
 * hooked.
 */
object HookMacAddressUtils {

    private const val DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00"

    /**
     * Volatile because the proxy reads it on whichever thread calls the WifiManager, while hook
     * and close may run on another.
     */
    @Volatile
    private var isHook = false

    fun hookMacAddress(context: Context) {
        isHook = true
        try {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return
            // mService is a hidden field; where reflection on hidden members is blocked, this
            // throws and the catch below leaves the manager untouched.
            val serviceField = WifiManager::class.java.getDeclaredField("mService")
            serviceField.isAccessible = true
            val realService = serviceField.get(wifiManager) ?: return
            // The managers of several contexts can be the same object; hook it only once.
            if (Proxy.isProxyClass(realService.javaClass)) {
                return
            }
            val iWifiManager = Class.forName("android.net.wifi.IWifiManager")
            val proxy = Proxy.newProxyInstance(
                iWifiManager.classLoader,
                arrayOf(iWifiManager),
                InvocationHandler { _, method, args ->
                    if (isHook && method.name == "getFactoryMacAddresses") {
                        // The empty array is returned without asking the real service, so the
                        // factory addresses never come back while the hook is on.
                        return@InvocationHandler arrayOf<String>()
                    }
                    val result = try {
                        // Reflection passes null args for a method that takes none, so an empty
                        // array is passed on instead.
                        method.invoke(realService, *(args ?: arrayOf()))
                    } catch (e: InvocationTargetException) {
                        // Rethrowing the cause makes a failing call look to its caller as if the
                        // real service had thrown it.
                        throw e.targetException
                    }
                    if (isHook && method.name == "getConnectionInfo" && result is WifiInfo) {
                        // The real WifiInfo is changed in place after the call, so every field of
                        // the answer but the MAC stays real.
                        hideMacAddress(result)
                    }
                    result
                })
            serviceField.set(wifiManager, proxy)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun closeHookMacAddress() {
        isHook = false
    }

    private fun hideMacAddress(wifiInfo: WifiInfo) {
        try {
            // If the field cannot be reached, the real MAC stays in the answer and only a stack
            // trace is printed.
            val macField = WifiInfo::class.java.getDeclaredField("mMacAddress")
            macField.isAccessible = true
            macField.set(wifiInfo, DEFAULT_MAC_ADDRESS)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
