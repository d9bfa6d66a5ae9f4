/*
 * Click callback that passes a status, the ShippingStateBean clicked and a type code;
 * Type_tv_details, value 5, is the only type code declared.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements.item;

import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStateBean;

public interface ItemClick {


    int Type_tv_details=5;
    public void click(int status, ShippingStateBean bean, int type);
}
