/* Stand-in for the freight-location SDK of the Ministry of Transport platform (com.hdgq.locationlib), not on any registry: only the members this app calls. The platform cannot be reached here: auth and send answer onFailure; start/pause/restart/stop keep the named shipping notes in memory and answer onSuccess. */
package com.hdgq.locationlib.entity;

/**
 * One shipping note (waybill). The app fills the route fields. interval, sendCount and
 * alreadySendCount are assigned by the platform, which cannot be reached here, so they stay 0.
 */
public class ShippingNoteInfo {
    private String shippingNoteNumber;
    private String serialNumber;
    private String startCountrySubdivisionCode;
    private String endCountrySubdivisionCode;
    private String startLocationText;
    private String endLocationText;
    private Double startLongitude;
    private Double startLatitude;
    private Double endLongitude;
    private Double endLatitude;
    private String vehicleNumber;
    private String driverName;
    private long interval;
    private int sendCount;
    private int alreadySendCount;

    public String getShippingNoteNumber() {
        return shippingNoteNumber;
    }

    public void setShippingNoteNumber(String shippingNoteNumber) {
        this.shippingNoteNumber = shippingNoteNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStartCountrySubdivisionCode(String startCountrySubdivisionCode) {
        this.startCountrySubdivisionCode = startCountrySubdivisionCode;
    }

    public void setEndCountrySubdivisionCode(String endCountrySubdivisionCode) {
        this.endCountrySubdivisionCode = endCountrySubdivisionCode;
    }

    public void setStartLocationText(String startLocationText) {
        this.startLocationText = startLocationText;
    }

    public void setEndLocationText(String endLocationText) {
        this.endLocationText = endLocationText;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    /** Reporting interval assigned by the platform; 0 when not set. */
    public long getInterval() {
        return interval;
    }

    public int getSendCount() {
        return sendCount;
    }

    public int getAlreadySendCount() {
        return alreadySendCount;
    }

}
