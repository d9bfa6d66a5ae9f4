/*
 * Renders MyInfoBean items as label rows whose right side depends on the row's flags. That right
 * side is an image, a plain value, a fixed link label for files, or nothing. Each bind also
 * reattaches a click listener that uses the same flags to open a nested list, an image viewer, a
 * web view or a document reader. Every launch goes through the activity field. Exceptions in
 * binding or clicking are printed and swallowed, so a bad row stays partly bound instead of
 * stopping the list.
 */
package com.calrato.logistics.driver.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.DSWebViewActivity
import com.calrato.logistics.driver.activity.ImageActivity
import com.calrato.logistics.driver.activity.InfoListActivity
import com.calrato.logistics.driver.activity.TbsReaderActivity
import com.calrato.logistics.driver.model.MyInfoBean

class MyInfoListAdapter : BaseQuickAdapter<MyInfoBean?, BaseViewHolder> {
    /**
     * Host for every screen launch; while it is null, the safe calls make taps do nothing.
     */
    var activity: Activity? = null

    constructor() : super(R.layout.my_item, null) {}

    override fun convert(holder: BaseViewHolder, model: MyInfoBean?) {
        try {
            if (model == null) return
            // Flags are checked in the order isList, isLeftKey, isFile, so a row with several set
            // takes the first matching branch; a left-key row uses its value, not its field, as
            // the label.
            if (model!!.isList) {
                holder.setGone(R.id.tv_right, true)
                holder.setGone(R.id.iv_right, false)
                holder.setText(R.id.tv_left, model!!.field)
            } else if (model!!.isLeftKey) {
                holder.setGone(R.id.tv_right, true)
                holder.setGone(R.id.iv_right, true)
                holder.setText(R.id.tv_left, model!!.value)
            } else if (model!!.isFile) {
                holder.setGone(R.id.iv_right, true)
                holder.setText(R.id.tv_left, model!!.field)
                holder.setGone(R.id.tv_right, false)
                holder.setText(R.id.tv_right, "查看")
                holder.setTextColorRes(R.id.tv_right, R.color.text_blue)
            } else {
                holder.setGone(R.id.iv_right, true)
                holder.setGone(R.id.tv_right, false)
                holder.setText(R.id.tv_left, model!!.field)
                holder.setText(R.id.tv_right, model!!.value)
                holder.setTextColorRes(R.id.tv_right, R.color.text_tv_right)
            }
            // Runs after the branches above, so a web-view row always ends with the image shown
            // and the right text hidden, whichever branch ran.
            if (model!!.isWebView) {
                holder.setGone(R.id.tv_right, true)
                holder.setGone(R.id.iv_right, false)
                holder.setText(R.id.tv_left, model!!.field)
            }
            // Only the last row hides its divider: with 5 items, position 4 hides it and positions
            // 0 to 3 show it.
            if (holder.getAdapterPosition() == itemCount - 1) {
                holder.setGone(R.id.view_bottomLine, true)
            } else {
                holder.setGone(R.id.view_bottomLine, false)
            }
            // Reset on every bind because holders are recycled; the lambda captures this row's
            // model.
            holder.itemView.setOnClickListener(
                View.OnClickListener { v ->
                    try {
                        // A list row passes the whole model under "showdata"; a file row is routed
                        // by isImage first and then isWebView, so isWebView picks the web view
                        // only for file rows.
                        if (model!!.isList) {
                            val intent = Intent(activity, InfoListActivity::class.java)
                            intent.putExtra("showdata", model)
                            activity?.startActivity(intent)
                        } else if (model!!.isFile) {
                            if (model!!.isImage) {
                                // ImageActivity gets a one-entry list holding the row's value,
                                // wrapped in a Bundle under "bundle".
                                val photos: MutableList<String> = ArrayList()
                                photos.add(model!!.value)
                                val intent1 = Intent(context, ImageActivity::class.java)
                                val bundle = Bundle()
                                bundle.putStringArrayList("imageList", photos as ArrayList<String?>)
                                intent1.putExtra("bundle", bundle)
                                activity?.startActivity(intent1)
                                activity?.overridePendingTransition(
                                    R.anim.fade_out,
                                    R.anim.fade_in
                                )
                            } else {
                                if (model!!.isWebView) {
                                    val intentWebview = Intent(
                                        activity,
                                        DSWebViewActivity::class.java
                                    )
                                    intentWebview.putExtra("webview_url_extra", model!!.value)
                                    activity?.startActivity(intentWebview)
                                } else {
                                    val intent2 = Intent(activity, TbsReaderActivity::class.java)
                                    intent2.putExtra("url", model!!.value)
                                    intent2.putExtra("name", model!!.field)
                                    activity?.startActivity(intent2)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
