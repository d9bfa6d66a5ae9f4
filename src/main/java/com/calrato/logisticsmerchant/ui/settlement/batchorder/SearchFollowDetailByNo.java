/*
 * Query parameter object that holds only a carrier uuid.
 */
package com.calrato.logisticsmerchant.ui.settlement.batchorder;

public class SearchFollowDetailByNo {
    public String carrierUuid;//承运商Uuid
}
