/*
 * Pairs a LogisticOrderBean with an isOffer flag. The constructor sets both, and both stay public
 * so callers can change them later.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.beans;

import com.calrato.logisticsmerchant.mode.beans.LogisticOrderBean;

public class ItemDetailsBean {
    public LogisticOrderBean logisticOrderBean;
    public boolean isOffer=false;

    public ItemDetailsBean(LogisticOrderBean logisticOrderBean, boolean isOffer) {
        this.logisticOrderBean = logisticOrderBean;
        this.isOffer = isOffer;
    }
}
