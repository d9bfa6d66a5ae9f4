/*
 * Process-wide static flags that mark which lists must reload; they start false and stay set until
 * some code resets them.
 */
package com.calrato.wps.application.watermark.bean;

public class RefreshFlag {
    public static boolean isNeedRefreshOnlineList;
    public static boolean isNeedRefreshGroupLevel1;
    public static boolean isNeedRefreshGroupLevel2;
    public static boolean isNeedRefreshShareList;
    public static boolean isNeedRefreshLocallist;
}
