/*
 * Holds a list of name/value entries and a change position. Each entry's toString returns its
 * name, so widgets that render items through toString show the name.
 */
package com.calrato.logisticsmerchant.ui.merchant_regist.bean;

import java.util.ArrayList;

public class CarrierApplyCertEnum {

    public int _change_position;


    public ArrayList<CertInsuranceTypeDTO> certInsuranceType;

    public static class  CertInsuranceTypeDTO{
        public String value;
        public String name;
        public CertInsuranceTypeDTO(){}
        @Override
        public String toString() {
            return name;
        }
    }
}
