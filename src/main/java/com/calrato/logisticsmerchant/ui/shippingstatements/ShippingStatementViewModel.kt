/*
 * Empty view model that fills ShippingStatementFragment's BaseFragment type argument.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements

import com.calrato.wps.library.base.BaseViewModel

class ShippingStatementViewModel : BaseViewModel() {
}
