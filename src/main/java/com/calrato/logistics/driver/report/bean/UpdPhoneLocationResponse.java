/*
 * Plain result fields for voice prompt, vibration, and clock-in success.
 */
package com.calrato.logistics.driver.report.bean;

public class UpdPhoneLocationResponse {
    public String voiceUrl;
    public String voiceContent;
    public boolean voiceEnable;
    public Integer vibrateTime;
    public boolean vibrationEnable;
    public boolean clockSuccess;
}
