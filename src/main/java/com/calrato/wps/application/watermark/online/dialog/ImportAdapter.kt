/*
 * Binds the rows of the import-result dialog, one ImportDialogBean per row, all of view type 0.
 * convert hides the divider on the last row and switches the tip and button label on isTop.
 * Tapping the button either opens a preview of the bean's duplicate list or passes imageInfoList
 * to callBack. ImportDialog.setSelectCallBack sets callBack.
 */
package com.calrato.wps.application.watermark.online.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.calrato.wps.application.watermark.bean.ImportDialogBean
import com.calrato.wps.application.watermark.preview.IntentDataHelper

import java.io.Serializable

class ImportAdapter : BaseMultiItemQuickAdapter<ImportDialogBean, ImportViewHolder>(), LoadMoreModule {


    var callBack: ImportDialog.ImportDialogCallBack? = null
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImportViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> ImportViewHolder(inflater.inflate(R.layout.ca_dialog_import_item, parent, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun convert(
        holder: ImportViewHolder,
        bean: ImportDialogBean
    ) {

        try {
            // adapterPosition is the position at bind time; with 3 rows, positions 0 and 1 show
            // the divider and position 2 hides it.
            if (isShowline(holder.adapterPosition)) {
                holder.tv_line.visibility = View.VISIBLE
            } else {
                holder.tv_line.visibility = View.GONE
            }
            // A null isTop throws here, and the catch prints the error and leaves the row partly
            // bound.
            if (bean.isTop!!) {
                holder.tip.visibility = View.VISIBLE
                holder.tv_check.text = "查看重复照片"
                holder.tip.text = bean.tip
            } else {
                holder.tip.visibility = View.GONE
                holder.tv_check.text = "查看照片"
            }
            holder.tv_reason.text = bean.reasonStr
            holder.tv_check.setOnClickListener {
                // A top bean whose duplicate list is null falls through to the callback path
                // instead of opening a preview.
                if (bean.isTop!! && bean.imageInfoDuplicateRespVOS != null) {
                    IntentDataHelper.startPreView(
                        context,
                        0,
                        bean.imageInfoDuplicateRespVOS as Serializable
                    )

                } else {
                    callBack?.selectShare(bean.imageInfoList)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false for a single row, and for more rows true everywhere except the last index; for
     * example, size 4 gives true for 0 to 2.
     */
    fun isShowline(position: Int): Boolean {
        if (this.data == null) {
            return false
        }
        var size: Int = this.data.size
        if (size == 1) {
            return false
        }
        return position != size - 1
    }
}
