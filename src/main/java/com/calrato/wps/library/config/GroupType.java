/*
 * Integer level codes for province and city; static but not final, so reassignable.
 */
package com.calrato.wps.library.config;

public class GroupType {
    public static int Type_Province = 1;
    public static int Type_City = 2;
}
