/*
 * Carries two order lists together: regular orders and special-price orders.
 */
package com.calrato.logisticsmerchant.mode.beans;

import java.util.ArrayList;

//包含特价跟 非特价的综合
public class LogisticOrderBeanAll {
    public ArrayList<LogisticOrderBean> logisticOrderList;
    public ArrayList<LogisticOrderBean> priceLogisticOrderList; //特价订单
}
