/*
 * Binds BluetoothLockBean items to rows of a load-more list, and inflates the lock row layout
 * itself for view type 100. Each bind wires the close and open buttons and a tap on the whole row
 * to an optional LockListener, which receives the holder's position at tap time and the bound
 * item.
 */
package com.talvelor.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.talvelor.bean.BluetoothLockBean

class LockListAapter : BaseMultiItemQuickAdapter<BluetoothLockBean, LockListViewHolder>(null),
    LoadMoreModule {

    var lockListener: LockListener?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockListViewHolder {
        // Only view type 100 gets the lock row layout; other types use the base adapter's own
        // creation.
        if (viewType == 100) {
            val layoutInflater = LayoutInflater.from(parent.context)
            return LockListViewHolder(
                layoutInflater.inflate(
                    R.layout.ca_bluetoothitem,
                    parent, false
                )
            )
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: LockListViewHolder, item: BluetoothLockBean) {
        try {
            holder.showInfo(item)
            holder.tv_lock_close.setOnClickListener { lockListener?.close(holder.adapterPosition,item) }
            holder.tv_lock_open.setOnClickListener { lockListener?.open(holder.adapterPosition,item) }
            // A tap on the row as a whole goes to gotoDetail, apart from the two button callbacks
            // above.
            holder.itemView.setOnClickListener { lockListener?.gotoDetail(holder.adapterPosition,item) }
        }catch (e:Exception){
            // If binding throws, the error is printed and the row keeps whatever listeners were
            // set before the failure.
            e.printStackTrace()
        }
    }

    interface LockListener{
        fun close(position: Int, item: BluetoothLockBean)
        fun open(position: Int, item: BluetoothLockBean)
        fun gotoDetail(position: Int, item: BluetoothLockBean)
    }
}
