/*
 * Lists transport addresses in a vertical RecyclerView with a single cancel button that notifies
 * its listener and closes the dialog.
 */
package com.calrato.logistics.driver.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.adapter.AddressAdapter
import com.calrato.logistics.driver.myinterface.OnCancelListener
import kotlinx.android.synthetic.main.dialog_transport_address.*

class TransportAddressDialog(context: Context) : BaseDialog(context) {


    override fun getLayout(): Int {
        return R.layout.dialog_transport_address
    }

    var cancelListener: OnCancelListener? = null
    override fun initEvent() {
        super.initEvent()

        bt_cancel.setOnClickListener {
            if (cancelListener != null) {
                cancelListener!!.cancelListener(bt_cancel)
            }
            dismiss()
        }

    }

    // Each call builds a fresh AddressAdapter and layout manager, so the list shows only the
    // latest data; LinearLayoutManager defaults to vertical. recyclerView is looked up in the
    // dialog's layout, so the content view must be set before this is called.
    fun setData(data:List<String>){
        val adapter = AddressAdapter(mContext)
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.setDataList(data);
    }

    fun setCancelClickListener(cancelListener: OnCancelListener) {
        this.cancelListener = cancelListener
    }
}
