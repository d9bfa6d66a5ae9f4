/*
 * Binds UserPwdBean items to rows of a load-more list, and inflates the user row layout itself for
 * view type 100. Each bind wires the row's edit and delete taps to an optional listener, which
 * receives the holder's position at tap time and the bound item.
 */
package com.talvelor.details

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.talvelor.bean.UserPwdBean

class UserPasswordListAapter : BaseMultiItemQuickAdapter<UserPwdBean, UserPasswordViewHolder>(null),
    LoadMoreModule {

    var userPwdListener: UserPwdListener?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserPasswordViewHolder {
        // Only view type 100 gets the user row layout; any other type falls through to the base
        // adapter's own view holder creation.
        if (viewType == 100) {
            val layoutInflater = LayoutInflater.from(parent.context)
            return UserPasswordViewHolder(
                layoutInflater.inflate(
                    R.layout.ca_lock_user,
                    parent, false
                )
            )
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: UserPasswordViewHolder, item: UserPwdBean) {
        try {
            holder.showInfo(item)
            // The lambda reads adapterPosition when the tap happens, not when the row is bound, so
            // it reflects moves since binding.
            holder.tv_edit.setOnClickListener { userPwdListener?.edit(holder.adapterPosition,item) }
            holder.tv_delete.setOnClickListener {
                // Delete reaches the listener only when status is not "2" and userId is not "1";
                // for example, a row with userId "1" ignores the tap without any feedback.
                if ("2"!=item.status&&"1"!=item.userId) {
                    userPwdListener?.delete(holder.adapterPosition,item)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    interface UserPwdListener{
        fun edit(position: Int, item: UserPwdBean)
        fun delete(position: Int, item: UserPwdBean)
    }
}
