/*
 * Holds one position: altitude as a double, longitude and latitude as strings.
 */
package com.calrato.logistics.driver.model;

public class LocationBean {

    public double altitude;
    public String longitude;
    public String latitude;
}
