/*
 * Holds the option types of the car form. EnergyTypeVoListDTO is a static nested class, so it can
 * be created without an outer instance.
 */
package com.calrato.logisticsmerchant.ui.addcardriver.bean;

/**
 * Reply of the initSelectOption request (NetService.initSelectOption()): the drop-down options of
 * the car form. The energy type and the plate colour a car has chosen are kept as
 * EnergyTypeVoListDTO entries (CarDetail._local_selectEnergyTypeVo, _local_selectPlateColorVo).
 */
public class initSelectOption {

    public static class EnergyTypeVoListDTO {
    }
}
