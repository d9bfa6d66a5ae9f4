/*
 * Hosts the logistic order list screen as a ViewPager of order pages, which initAdapter builds
 * with hidden tabs. Two LiveEventBus channels drive refreshes. An Int event refreshes the page at
 * RefreshTag.CurrentSelectIndex. A LogisticRefreshOrderItem event is passed to every page.
 * RefreshTag.CurrentSelectIndex is shared state: it is reset to 0 when the adapter is built and
 * updated on each page selection. The back button pops the back stack.
 */
package com.calrato.logisticsmerchant.ui.logistic_order

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logisticsmerchant.ui.logistic_order.beans.LogisticRefreshOrderItem
import com.calrato.logisticsmerchant.ui.order_trace.MyFragmentStatePagerAdapter
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.base.NoViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.kotlin.onClick

class LogisticOrderFragment : BaseFragment<NoViewModel>() {

    /**
     * Kept in a field so that the same instance registered in observerRefresh can be passed to
     * removeObserver in onDestroy.
     */
    private var refreshObserver: Observer<Int>? = null
    private var refreshItemObserver: Observer<LogisticRefreshOrderItem>? = null

    /**
     * Parallel with fragments: tabTvs[i] is the title of fragments[i], and initAdapter rebuilds
     * both lists together.
     */
    val tabTvs = arrayListOf<String>()
    val fragments = arrayListOf<Fragment>()
    var myFragmentPagerAdapter: MyFragmentStatePagerAdapter? = null

    override fun layoutId(): Int = R.layout.fragment_logisticorder

    override fun initView(views: View) {
        super.initView(views)

        requireView().findViewById<TextView>(R.id.tv_top_titleL)
                .setText(resources.getString(R.string.logistic_order_list))

        initAdapter()
        setListener()
        requireView().findViewById<ImageView>(R.id.iv_helpL).setOnClickListener {
        }

        requireView().findViewById<ImageView>(R.id.iv_helpL).visibility = View.GONE

        observerRefresh()
    }


    /**
     * Each observer is created only once and then subscribed with this fragment as lifecycle
     * owner. The Int payload itself is ignored.
     */
    private fun observerRefresh() {
        if (refreshObserver == null) {
            refreshObserver = Observer {
                // The event is dropped unless this fragment is resumed and the app is in the
                // foreground.
                if (isResumed && BaseApplication.getInstance().isForeground) {
                    refreshPosition(RefreshTag.CurrentSelectIndex)
                }
            }
        }
        refreshObserver?.let {
            LiveEventBus.get(
                "/api-order/open-api/carrier/order/app/v1/logisticOrderListWithParam",
                Int::class.java
            ).observe(this, it)
        }

        if (refreshItemObserver == null) {
            // Fans the item out to every page. With the single page built by initAdapter, this
            // calls refreshItemPosition(0, it) once.
            refreshItemObserver = Observer {
                (0 until fragments.size).forEach { position ->
                    refreshItemPosition(position, it)
                }
            }
        }
        refreshItemObserver?.let {
            LiveEventBus.get(
                "AUCTION_APP_MESSAGE",
                LogisticRefreshOrderItem::class.java
            ).observe(this, it)
        }
    }

    /**
     * A negative position returns early. A position past the end throws IndexOutOfBoundsException,
     * which the catch prints instead of crashing. Pages that are not LogisticOrderItemFragment are
     * skipped.
     */
    private fun refreshPosition(position: Int) {
        if (position < 0) {
            return
        }
        try {
            val fragment = fragments[position]
            if (fragment is LogisticOrderItemFragment) {
                fragment.refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshItemPosition(
        position: Int,
        logisticRefreshOrderItem: LogisticRefreshOrderItem
    ) {
        try {
            val fragment = fragments[position]
            if (fragment is LogisticOrderItemFragment) {
                fragment.refreshItem(logisticRefreshOrderItem)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Both lists are cleared first so that repeated calls don't duplicate pages. Only one title is
     * added, so the loop builds exactly one LogisticOrderItemFragment, with tabIndex 0 in its
     * arguments.
     */
    private fun initAdapter() {
        tabTvs.clear()
        fragments.clear()
        tabTvs.add("全部")

        tabTvs.forEachIndexed { index, s ->
            val loadOrderFragment = LogisticOrderItemFragment()
            fragments.add(loadOrderFragment)
            val bundle = Bundle()
            bundle.putInt("tabIndex", index)
            loadOrderFragment.setArguments(bundle)
        }

        myFragmentPagerAdapter =
            MyFragmentStatePagerAdapter(childFragmentManager, 0, fragments, tabTvs)
        // Reset so that the Int refresh event targets page 0 until a page is selected.
        RefreshTag.CurrentSelectIndex = 0
        requireView().findViewById<ViewPager>(R.id.viewpagerL).adapter = myFragmentPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tab_layoutL)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpagerL))
        // The tab strip stays linked to the pager but is hidden, so only the pages show.
        requireView().findViewById<TabLayout>(R.id.tab_layoutL).visibility=View.GONE
    }

    private fun setListener() {
        val button = (requireView().findViewById<View>(R.id.iv_top_backL) as ImageView)
        button.onClick {
            popBackStack()
        }

        requireView().findViewById<ViewPager>(R.id.viewpagerL).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Records the selection for the bus-driven refresh and immediately refreshes the newly
            // shown page.
            override fun onPageSelected(position: Int) {
                Log.i(TAG, "onPageSelected()->position$position")
                RefreshTag.CurrentSelectIndex = position
                refreshPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy()->RefreshTag.clear")
        Log.d(TAG, "onDestroy tabIndex:$commonStr")

        // Unsubscribes the Int-event observer, using the same instance that was registered.
        refreshObserver?.let {
            LiveEventBus.get(
                "/api-order/open-api/carrier/order/app/v1/logisticOrderListWithParam",
                Int::class.java
            ).removeObserver(it)
        }
    }

    private val commonStr: String
        get() {
            return TAG
        }

}
