/*
 * Shows captured images in a RecyclerView as thumbnails with a close icon, loading each file path
 * with Glide. The list lives in the mutable data field. addItem appends to it, and a TipDialog
 * opened from the close icon removes from it. Both paths refresh the whole list and report the new
 * size through countChange. Tapping a thumbnail passes its position to preview.
 */
package com.media.photocamera.imagelist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calrato.wps.R
import com.media.photocamera.helper.TipDialog
import java.io.File

class PreviewImageAdapter(var context: Context, var changeCallBack: ChangeCallBack) : RecyclerView.Adapter<PreviewImageHolder>() {
    var data = ArrayList<CameraImageBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewImageHolder {
        // Inflating with a null root means the item root's layout params are not generated from
        // the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.camerax_rv_item_preview_localimage, null, false)
        return PreviewImageHolder(view)
    }

    override fun onBindViewHolder(holder: PreviewImageHolder, position: Int) {
        Glide.with(holder.iv_target.context).load(File(data[position].path)).into(holder.iv_target)
        holder.iv_close.setOnClickListener {
            // The confirm text here is the keep option and the cancel text is the delete option,
            // so deletion happens in cancel() while confirm() does nothing.
            val dialog = TipDialog(context, "提示", "确认删除这张照片？", "我再想想", "删了吧")
            dialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                override fun confirm() {

                }

                override fun cancel() {
                    try {
                        // This uses the position captured at bind time. If that index is out of
                        // range, removeAt throws and the catch below absorbs it.
                        val bean = data.removeAt(position)
                        notifyDataSetChanged()
                        changeCallBack.countChange(data.size)
                        changeCallBack.delete(bean)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
            dialog.show()
        }
        holder.iv_target.setOnClickListener {
            changeCallBack.preview(position)
        }
    }

    override fun getItemCount(): Int {
        // Equivalent to returning data.size; an empty list gives 0.
        return if (data.size != 0) {
            data.size
        } else {
            0
        }
    }


    fun addItem(iamgeBean: CameraImageBean) {
        try {
            // Any exception from adding, refreshing or the callback is swallowed without logging.
            data.add(iamgeBean)
            notifyDataSetChanged()
            changeCallBack.countChange(data.size)
        } catch (e: Exception) {
        }
    }

    interface ChangeCallBack {
        fun countChange(count: Int)
        fun delete(iamgeBean: CameraImageBean)
        fun preview(currentPosition: Int)
    }
}
