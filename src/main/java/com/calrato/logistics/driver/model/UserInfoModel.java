/*
 * All fields are public texts with no getters; they are filled when the reply is parsed and read
 * directly, so signStatus is compared as a string such as "2", not as a number.
 */
package com.calrato.logistics.driver.model;

/**
 * Driver profile from getDriverInfoByAdAccount. headProtraitUrl is either a full http(s) address
 * or a path under the image host's "/image/". signStatus "0" or "1" means the safety notice still
 * has to be signed at signUrl; "2" means it is signed.
 */
public class UserInfoModel {

    public String uuid;
    public String name;
    public String phone;
    public String idNumber;
    public String headProtraitUrl;
    public String carrierName;
    public String sourceType;
    public String signStatus;
    public String signUrl;
}
