/*
 * Read-only head of a transport order as parsed from the server. Two lists describe the route:
 * addressList holds only the address texts, and transDeliveryList holds the stops with their kind,
 * coordinates and leg mileage, which the map needs. Only the nested stop class is Serializable;
 * the head itself is not, so only its stop list can travel as a Serializable extra.
 */
package com.calrato.logistics.driver.model;

import java.io.Serializable;
import java.util.List;

/**
 * Head of a transport order (queryHead): its number, carrier, dispatcher, car, status, the
 * addresses it passes in order and the stops with their coordinates for the route map.
 */
public class TransPostMainModel {

    private String transportNo;
    private String carrierName;
    private String dispatcherName;
    private String dispatcherPhone;
    private String carPlateNo;
    private String carName;
    /**
     * orderStatus is the numeric status and orderStatusDesc the text shown for it; both come from
     * the server as they are.
     */
    private int orderStatus;
    private String orderStatusDesc;
    private String mileageTotal;
    private List<String> addressList;
    private List<TransDeliveryListBean> transDeliveryList;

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

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public String getMileageTotal() {
        return mileageTotal;
    }

    public List<String> getAddressList() {
        return addressList;
    }

    public List<TransDeliveryListBean> getTransDeliveryList() {
        return transDeliveryList;
    }

    /**
     * One stop of the route: its kind (siteKind), address, coordinates and the distance in km to
     * the next stop. Serializable because the stop list travels to LineMapActivity as an extra.
     */
    public static class TransDeliveryListBean implements Serializable {

        private int siteKind;
        private String address;
        /**
         * Coordinates arrive as text, so a map must parse them into numbers first; an empty or
         * non-numeric value throws NumberFormatException in Double.parseDouble.
         */
        private String latitude;
        private String longitude;
        private String mileage;

        public int getSiteKind() {
            return siteKind;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getMileage() {
            return mileage;
        }
    }
}
