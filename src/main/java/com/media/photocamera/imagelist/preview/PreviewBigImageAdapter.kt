/*
 * Presents a list of camera image beans as full-screen pages, inflating one item layout per page;
 * each holder sets its zoom options once when created and loads a photo on every bind. The adapter
 * keeps the list reference it is given, so addItem, addNewData and removePosition change that same
 * list, which the fragment also holds. Every mutation calls notifyDataSetChanged, which rebinds
 * all visible pages.
 */
package com.media.photocamera.imagelist.preview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.R
import com.media.photocamera.imagelist.CameraImageBean

/**
 * 照片预览大图适配器
 */
class PreviewBigImageAdapter(var data: ArrayList<CameraImageBean>?) :
        RecyclerView.Adapter<PreviewBigImageHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewBigImageHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.camerax_rv_item_previewbiglocalimage, parent, false)

        val holder = PreviewBigImageHolder(view)
        // Zoom options are set once per holder here, not in onBindViewHolder, so recycled holders
        // keep them.
        holder.initconfig()
        return holder
    }

    override fun onBindViewHolder(holder: PreviewBigImageHolder, position: Int) {
        data?.let {
            val item = it[position]
            holder.bindData(item)
        }
    }

    /**
     * A null or empty list both give 0 pages, so onBindViewHolder is never reached with a null
     * list.
     */
    override fun getItemCount(): Int {
        data?.let {
            if (data!!.isEmpty()) {
                return 0
            }
            return data!!.size
        }
        return 0
    }


    fun addItem(iamgeBean: CameraImageBean) {
        data?.add(iamgeBean)
        notifyDataSetChanged()
    }

    /**
     * Swaps the reference, so later mutations act on this new list, not the one passed to the
     * constructor.
     */
    fun setNewData(data: ArrayList<CameraImageBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * When data is null the incoming items are dropped, but the adapter is still notified.
     */
    fun addNewData(data: ArrayList<CameraImageBean>) {
        this.data?.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * An index outside 0 until size throws from removeAt.
     */
    fun removePosition(position: Int) {
        data?.removeAt(position)
        notifyDataSetChanged()
    }
}
