/*
 * A RecyclerView adapter that shows LocalPicBean items with their upload status and lets the user
 * cancel, retry or delete each one. localBeans holds the rows, and index_map maps bean ids to
 * positions. setDataList and removeItem rebuild that map, and removeItem and
 * updateLocalPicBeanStatus look positions up in it, so the map must match the list before those
 * run. Changes made by the user reach the owner through ListChangeCallBack: changeStatus reports a
 * bean's new status and listCount reports the size after each change.
 */
package com.calrato.wps.application.watermark.uploading

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calrato.wps.R
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.task.TaskUitls
import com.xuexiang.xutil.net.NetworkUtils

class UploadingPicAdapter(private val context: Context) : RecyclerView.Adapter<UploadingViewHolder>() {

    var listChangeCallBack:ListChangeCallBack? = null

    var isSelectModel = false

    var localBeans: MutableList<LocalPicBean> = ArrayList()

    /**
     * The owner of the adapter implements this. It receives the status to store for a bean and the
     * row count after each click or batch.
     */
    interface ListChangeCallBack{
         fun changeStatus(localpicBean:LocalPicBean,status:Int)
        fun listCount(count:Int)
    }

    fun removeLocalPicBean(localpicBean: ArrayList<LocalPicBean>){
        try{
            localpicBean.forEach {
                try {
                    removeItem(it)
                }catch (e:Exception){}
            }
            listChangeCallBack?.listCount(localBeans.size)
        }catch (e:Exception){

        }
    }

    private fun removeItem(lp:LocalPicBean) {
        // The id is checked again at the mapped position before removal. Afterwards the whole map
        // is rebuilt, because every later row shifts down by one. For example, ids [7,9,4] map to
        // {7:0,9:1,4:2}; removing 9 leaves [7,4] and the map {7:0,4:1}.
        index_map.get(lp.id)?.let {index->
            if( localBeans[index].id == lp.id)
            {
                localBeans.removeAt(index)
                notifyItemRemoved(index)
                index_map.clear()
                var index = 0
                localBeans.forEach {
                    index_map.put(it.id,index++)
                }
            }
        }
    }

    /**
     * Sets the status on the adapter's own bean at the mapped position, not on the passed object,
     * and refreshes that row. Ids that are not in the map are skipped, and listCount is sent once
     * after the whole batch.
     */
    fun updateLocalPicBeanStatus(localpicBean: ArrayList<LocalPicBean>?, status: Int){
        if(localpicBean == null) return
        try{
            localpicBean.forEach {
                try{
                    index_map.get(it.id)?.let {index->
                        localBeans[index].uploadStatus = status
                        notifyItemChanged(index)
                    }
                }catch (e:Exception){}
            }
            listChangeCallBack?.listCount(localBeans.size)
        }catch (e:Exception){

        }
    }

    // bean id -> position in localBeans
    val index_map=HashMap<Long,Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return UploadingViewHolder(inflater.inflate(R.layout.ca_item_uploading_localbean,parent,false))
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the bean's _local_Type, but onCreateViewHolder inflates the
        // same layout for every type.
        return localBeans[position]._local_Type
    }

    override fun onBindViewHolder(holder: UploadingViewHolder, position: Int) {
        try{
            val bean = localBeans[position]
            Glide.with(context).load(bean.filePath).into(holder.image)
            holder.showInfo(bean)

            holder.iv_control?.apply {
                setOnClickListener {
                    // The status is read when the click happens, not when the row is bound, so a
                    // change made by updateLocalPicBeanStatus after binding is seen here.
                    val status = bean.uploadStatus

                    // Status 1: the callback gets 0 and the row is removed. Status 3 with a
                    // network: the callback gets 1, the bean and its row are updated at once, and
                    // the unique image upload work is enqueued. Status 3 with no network only
                    // shows a toast. Any other status does nothing.
                    if( status == 1){
                        listChangeCallBack?.changeStatus(bean,0)
                        removeItem(bean)
                        listChangeCallBack?.listCount(localBeans.size)
                    }else if(status == 3){
                        if(NetworkUtils.isNetworkAvailable()){
                            listChangeCallBack?.changeStatus(bean,1)
                            bean.uploadStatus=1
                            holder.showInfo(bean)
                            TaskUitls.exeUploadRequest()
                        }else{
                            XToastUtils.show("网络异常，请检查网络")
                        }
                    }
                }
            }

            holder.iv_delete?.apply {
                setOnClickListener {
                    listChangeCallBack?.changeStatus(bean,0)
                    removeItem(bean)
                    listChangeCallBack?.listCount(localBeans.size)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return localBeans.size
    }

    fun setDataList(list: MutableList<LocalPicBean>){
        try {
            // The list is kept by reference, not copied, so later changes the caller makes to it
            // show up in the adapter. listCount is sent before index_map is rebuilt.
            localBeans = list
            notifyDataSetChanged()
            listChangeCallBack?.listCount(localBeans.size)
            index_map.clear()
            var index = 0
            localBeans.forEach {
                index_map.put(it.id,index++)
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
