/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list: one layout is inflated
 * as the footer row, and each state getter returns its own child of that row (loading, end
 * reached, complete, failed), which the library shows or hides according to the load state.
 */
package com.calrato.wps.application.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.wps.R

/**
 * @desc rv底部上拉加载更多控件
 */
class LoadMoreAndFooterView : BaseLoadMoreView() {
    override fun getRootView(viewGroup: ViewGroup): View {
        // attachToRoot is false because the adapter adds the returned row to the list itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.ca_item_rv_loadmore_footer,
            viewGroup,
            false
        )
        return view
    }

    override fun getLoadingView(baseViewHolder: BaseViewHolder): View {
        return baseViewHolder.getView(R.id.ll_loadmore)
    }

    override fun getLoadEndView(baseViewHolder: BaseViewHolder): View {
        return baseViewHolder.getView(R.id.ll_loadfinish)
    }

    override fun getLoadComplete(baseViewHolder: BaseViewHolder): View {
        return baseViewHolder.getView(R.id.ll_loadcomplete)
    }

    override fun getLoadFailView(baseViewHolder: BaseViewHolder): View {
        return baseViewHolder.getView(R.id.ll_fail)
    }
}
