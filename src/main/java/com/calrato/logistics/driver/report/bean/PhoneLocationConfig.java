/*
 * Plain holder for a phone-location flag and its interval value.
 */
package com.calrato.logistics.driver.report.bean;

public class PhoneLocationConfig {
    public int phoneLocationFlag;
    public int phoneLocationInterval;
}
