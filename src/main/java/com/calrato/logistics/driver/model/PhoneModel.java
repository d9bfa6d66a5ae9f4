package com.calrato.logistics.driver.model;

public class PhoneModel {


    /**
     * no : 00000000000
     * telVccFlag : 0
     */

    public String no;
    /**
     * Boxed, so it is null when the response leaves it out; unboxing it then throws.
     */
    public Integer telVccFlag;//0无vcc 1有vcc
    public String tel;//vcc
}
