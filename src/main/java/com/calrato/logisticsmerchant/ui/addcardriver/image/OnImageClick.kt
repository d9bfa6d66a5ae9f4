/*
 * Callbacks the image grid adapters use to pass row taps to their host: add requests with slots
 * left, deletions after removal, and previews with position.
 */
package com.calrato.logisticsmerchant.ui.addcardriver.image

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.wps.library.config.NewImageModel

interface OnImageClick {
    fun addImage(it: View, helper: BaseViewHolder, item: NewImageModel, canSelect: Int)
    fun deleteImge(it: View, helper: BaseViewHolder, item: NewImageModel)
    fun previewImge(it: View, helper: BaseViewHolder, item: NewImageModel, position: Int)
}
