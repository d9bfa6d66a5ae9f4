package com.calrato.logisticsmerchant.mode.beans;

/**
 * Both flags default to false until they are set.
 */
public class DriverCarRole {
    //true , 展示， false 不展示
    public boolean showDriver;
    public boolean showVehicle;

}
