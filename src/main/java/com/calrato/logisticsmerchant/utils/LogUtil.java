/*
 * Tag-and-message logging calls whose empty bodies produce no output.
 */
package com.calrato.logisticsmerchant.utils;

public class LogUtil {

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
