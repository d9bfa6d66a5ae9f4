/*
 * Holds one extra transport requirement as a control type and requirement code/name pairs plus a
 * note.
 */
package com.calrato.logisticsmerchant.mode.beans;

public class TransExtraRequirement {
    public String controlType;
    public String controlTypeCode;
    public String requirementsCode;
    public String requirementsName;
    public String transExtraNote;
}
