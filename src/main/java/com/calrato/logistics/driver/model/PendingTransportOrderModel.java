/*
 * Read-only holder for one pending order as parsed from the server. Every value, the mileage and
 * the deadline included, stays text, so any sum or time comparison needs a conversion first. An
 * overTime in yyyy-MM-dd HH:mm:ss form can be turned into milliseconds with DateUtils.dataOne,
 * which gives 0 for empty or unreadable text.
 */
package com.calrato.logistics.driver.model;

import java.util.List;

/**
 * A transport order waiting to be accepted: its number, carrier, dispatcher, car, total mileage in
 * km, the addresses it passes in order, and overTime, the date-time text by which it must be
 * accepted.
 */
public class PendingTransportOrderModel {

    private String transportNo;
    private String carrierName;
    private String dispatcherName;
    private String dispatcherPhone;
    private String carPlateNo;
    private String carName;
    private String mileageTotal;
    private String overTime;
    /**
     * The getter hands out this list itself, so a change made through it changes the model.
     */
    private List<String> addressList;

    public String getTransportNo() {
        return transportNo;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getDispatcherName() {
        return dispatcherName;
    }

    public String getDispatcherPhone() {
        return dispatcherPhone;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public String getCarName() {
        return carName;
    }

    public String getMileageTotal() {
        return mileageTotal;
    }

    public String getOverTime() {
        return overTime;
    }

    public List<String> getAddressList() {
        return addressList;
    }
}
