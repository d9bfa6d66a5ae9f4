/*
 * Holds the conf and iou values that are sent with a scan point request.
 */
package com.ixletra.bean;

public class CustomConf {
    public double conf;
    public double iou;
}
