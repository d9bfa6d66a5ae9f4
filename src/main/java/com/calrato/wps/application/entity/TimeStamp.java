/*
 * Plain holder for a time zone, a timestamp and its formatted text, all kept as strings.
 */
package com.calrato.wps.application.entity;

public class TimeStamp {

    /**
     * 时区
     */
    public String timeZone;
    /**
     * 时间戳
     */
    public String timeStamp;
    /**
     * 格式化时间字符串
     */
    public String formatTimeStr;
}
