/*
 * Callback with two events: a change in the select-all state, and a single SignOrderBean passed to
 * cuipi.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt;

import com.calrato.logisticsmerchant.mode.beans.SignOrderBean;

public interface SelectCuipiCallBack {
    void isSelectAll(boolean isSelectAll);

    void cuipi(SignOrderBean selectOrder);
}
