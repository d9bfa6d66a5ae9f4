/*
 * Holds one driver's identity and carrier as plain fields filled through setters. Getters exist
 * only for uuid, name, phone and carrierUuid, so adAccount and carrierName can be written but not
 * read through this class. Nothing checks the values, so any field that is never set stays null.
 */
package com.calrato.logisticsmerchant.mode.beans;

/**
 * The driver a car is added for: the account, uuid, name and phone of the driver and the carrier
 * the driver belongs to. DriverDetail.getDriverModel() fills it; addCarRequest sends name, uuid,
 * carrierUuid and phone.
 */
public class DriverModel {
    private String adAccount;
    private String uuid;
    private String name;
    private String phone;
    private String carrierName;
    private String carrierUuid;

    public void setAdAccount(String adAccount) {
        this.adAccount = adAccount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getCarrierUuid() {
        return carrierUuid;
    }

    public void setCarrierUuid(String carrierUuid) {
        this.carrierUuid = carrierUuid;
    }
}
