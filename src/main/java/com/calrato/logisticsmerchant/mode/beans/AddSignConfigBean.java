/*
 * Holds two string settings, both null until they are assigned.
 */
package com.calrato.logisticsmerchant.mode.beans;

public class AddSignConfigBean {

    public String _isCanOpen = null;
    public String _BusinessModel = null;
}
