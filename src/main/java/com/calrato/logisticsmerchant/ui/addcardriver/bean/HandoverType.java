package com.calrato.logisticsmerchant.ui.addcardriver.bean;

/**
 * 交接类型: one handover type of a driver (DriverDetail._local_handoverTypeCodeList).
 */
public class HandoverType {
}
