/*
 * Reads the current connection and the SIM carrier from the system services and reduces them to
 * short strings. Both methods catch every exception and return a fixed fallback instead, so
 * callers always get a non-null value. getNetworkType first checks for a connected network, then
 * whether it is Wi-Fi, then sorts mobile subtypes into generations. getSimOperator maps known
 * MCC+MNC codes to a carrier name and falls back to the name the SIM reports.
 */
package com.calrato.wps.application.watermark.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Network facts for the clientInfo header.
 */
public class NetUtils {

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (other mobile), "NONE" (not connected) or
     * "UNKNOWN" (cannot be read).
     */
    public static String getNetworkType(Context context) {
        // Any exception becomes "UNKNOWN", for example a SecurityException when the app lacks
        // network-state permission.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "UNKNOWN";
            }
            // Null when there is no default network; a network that is still connecting counts as
            // "NONE" as well.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Subtypes are grouped by generation. Subtypes not listed here, including unknown
                // ones, give "MOBILE".
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // IWLAN, mobile service carried over Wi-Fi, is counted with LTE as "4G".
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                    default:
                        return "MOBILE";
                }
            }
            // Any other connected type, such as Ethernet, returns its own type name, which lies
            // outside the fixed values above.
            return info.getTypeName();
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * Carrier of the SIM: 中国移动, 中国联通 or 中国电信 from its MCC+MNC, otherwise the SIM's
     * operator name; "" without a SIM.
     */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // The SIM's MCC+MNC, which is empty when no SIM is ready. A fixed carrier name is
            // returned only on an exact match with one of the listed codes.
            String operator = tm.getSimOperator();
            if (!TextUtils.isEmpty(operator)) {
                switch (operator) {
                    case "46000":
                    case "46002":
                    case "46004":
                    case "46007":
                    case "46008":
                        return "中国移动";
                    case "46001":
                    case "46006":
                    case "46009":
                        return "中国联通";
                    case "46003":
                    case "46005":
                    case "46011":
                        return "中国电信";
                    default:
                        break;
                }
            }
            // The name the SIM reports can be empty; null is turned into "", so the result is
            // never null.
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
