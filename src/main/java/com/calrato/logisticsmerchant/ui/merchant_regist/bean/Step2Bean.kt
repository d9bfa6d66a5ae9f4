/*
 * Holds the second page's bank cards and default name; both stay null until set.
 */
package com.calrato.logisticsmerchant.ui.merchant_regist.bean

import com.calrato.wps.library.config.BankCardBean
import java.util.ArrayList

public class Step2Bean {
  var bankCardList: ArrayList<BankCardBean>? = null

  var defaultName: String? = null
}
