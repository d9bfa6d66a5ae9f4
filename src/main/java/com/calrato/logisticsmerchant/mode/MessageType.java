/*
 * Holds relative API path strings: a carousel order-id list and the parameterised logistics order
 * list.
 */
package com.calrato.logisticsmerchant.mode;

public class MessageType {

    public static final String carouselList="/api-order/open-api/carrier/order/app/v2/carouselList";  //轮播业务oid列表

    /**
     * 订单管理-获取物流订单列表
     */
    public static final String logisticOrderListWithParam="/api-order/open-api/carrier/order/app/v1/logisticOrderListWithParam";

}
