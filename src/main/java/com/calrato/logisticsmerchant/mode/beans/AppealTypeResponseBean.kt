package com.calrato.logisticsmerchant.mode.beans

import java.util.ArrayList

/**
 * appealType 申诉类型集合
 */
data class AppealTypeResponseBean(
        var appealType: ArrayList<AppealTypeOldBean>
)
