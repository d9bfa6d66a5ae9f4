/*
 * Holds a driver-submit result plus locally added check and message fields.
 */
package com.calrato.logisticsmerchant.ui.addcardriver.bean;

public class SubmitDriverResponse {
    public boolean data;
    public String uuid;
    public String state;

    //自定义的字段
    public boolean isCheck;
    public String _localmsg;
}
