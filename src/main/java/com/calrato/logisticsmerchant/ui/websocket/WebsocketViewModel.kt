/*
 * Holds no state; it only supplies the base fragment's view model type.
 */
package com.calrato.logisticsmerchant.ui.websocket

import com.calrato.wps.library.base.BaseViewModel

class WebsocketViewModel : BaseViewModel() {
}
