/*
 * Declares an empty view model that inherits everything from BaseViewModel.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import com.calrato.wps.library.base.BaseViewModel

class SearchReceiptViewModel : BaseViewModel() {
}
