/*
 * Pairs a carrier code with an integer open-status value.
 */
package com.calrato.logisticsmerchant.mode.beans;

public class CarrierCodeStatusV2 {
    public String carrierCode;
    public int openStatus;
}
