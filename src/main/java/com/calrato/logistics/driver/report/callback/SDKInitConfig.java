/*
 * Holds an init state and an environment name; Debug and Release are the named values.
 */
package com.calrato.logistics.driver.report.callback;

public class SDKInitConfig {
    public Integer isInit;
    public String initEvn;
    public static final String Debug = "debug";
    public static final String Release = "release";
}
