/*
 * Holds a config id and three auto settings stored as "1"/"0" strings. Each change method flips
 * one setting through autoChange, and setInfo copies all four fields from another response.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.beans;

public class TakeOrderConfigResponse {

    public String configUuid;
    public String autoAgreement;
    public String autoTemporary;
    public String autoBuyoutPrice;

    public void changeAutoAgreement(){
        autoAgreement=autoChange(autoAgreement);
    }
    public void changeAutoTemporary(){
        autoTemporary=autoChange(autoTemporary);
    }
    public void changeAutoBuyoutPrice(){
        autoBuyoutPrice=autoChange(autoBuyoutPrice);
    }
    /**
     * Any value other than "1", including null or "", becomes "1". So toggling a null setting
     * yields "1", and a second toggle yields "0".
     */
    public String autoChange(String type){
        if("1".equals(type)){
            return "0";
        }else{
            return "1";
        }
    }
    /**
     * Copies the field references one by one; a null response throws NullPointerException.
     */
    public void setInfo(TakeOrderConfigResponse response){
        configUuid=response.configUuid;
        autoAgreement=response.autoAgreement;
        autoTemporary=response.autoTemporary;
        autoBuyoutPrice=response.autoBuyoutPrice;
    }
}
