/*
 * Shows a titled screen with a back button and two tabs, each backed by its own
 * DispatchCarOrderItemFragment that learns its tab index from its arguments. initView sets the
 * title, builds the pager and tabs, then adds the click and page-change listeners. The tab titles
 * and fragments are kept in two lists that the pager adapter reads by position. Whenever a page is
 * selected, and once just after setup, the fragment on that page is asked to refresh, so a tab's
 * list reloads each time the user switches to it.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.calrato.logisticsmerchant.mode.beans.OrderBean
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.base.NoViewModel

//待派车
class DispatchCarFragment : BaseFragment<NoViewModel>(), View.OnClickListener {


    var data = mutableListOf<OrderBean>()

    var queryType = 0

    private var currentPosition = 0

    override fun layoutId(): Int {
        return com.calrato.logistics.driver.R.layout.fragment_dispatchcar
    }

    override fun initView(views: View) {
        super.initView(views)
        // Every view lookup here uses view!!, so these methods must only run while the fragment's
        // view exists.
        view!!.findViewById<TextView>(com.calrato.logistics.driver.R.id.tv_top_title).setText(resources.getString(com.calrato.logistics.driver.R.string.wait_dispatch_car_order))
        initViewPager()
        initEvent()
    }

    public var carrierTrackType: Int = 2
    public var orderStatus = ""

    /**
     * Parallel lists: tabTvs[i] is the title of the page whose fragment is fragments[i], and the
     * adapter reads both by the same position.
     */
    val tabTvs = ArrayList<String>()
    val fragments = ArrayList<Fragment>()
    lateinit var myFragmentPagerAdapter: MyFragmentStatePagerAdapter

    private fun initViewPager() {
        // Clearing first keeps a repeated initView from appending a second set of titles and
        // fragments.
        tabTvs.clear()
        fragments.clear()
        tabTvs.add("待派车(0)")
        tabTvs.add("已派车")
        // The index is stored as a string under the key "tabIndex", so the first fragment gets "0"
        // and the second gets "1".
        var tabIndex = 0
        for (title in tabTvs) {
            val fragment = DispatchCarOrderItemFragment();
            fragments.add(fragment)
            val bundle = Bundle();
            bundle.putString("tabIndex", "${tabIndex.toString()}");
            fragment.setArguments(bundle);
            tabIndex++
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is moved to
        // the resumed state, and the other pages stay started.
        myFragmentPagerAdapter =
            MyFragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments, tabTvs)
        view!!.findViewById<ViewPager>(com.calrato.logistics.driver.R.id.viewpager).setAdapter(myFragmentPagerAdapter)
        // setupWithViewPager builds one tab per adapter page, taking its text from getPageTitle.
        view!!.findViewById<TabLayout>(com.calrato.logistics.driver.R.id.tab_layout).setupWithViewPager(view!!.findViewById<ViewPager>(com.calrato.logistics.driver.R.id.viewpager))
        view!!.findViewById<ViewPager>(com.calrato.logistics.driver.R.id.viewpager).setCurrentItem(0)
        // The page-change listener is only added later in initEvent, so the first page gets no
        // onPageSelected call. This delayed post refreshes it after 20 ms instead, and any
        // exception, such as a missing view or a failed cast, is swallowed.
        view!!.findViewById<TabLayout>(com.calrato.logistics.driver.R.id.tab_layout).postDelayed({
            try {
                val currentItem =
                    view!!.findViewById<ViewPager>(com.calrato.logistics.driver.R.id.viewpager).getCurrentItem()
                val fragment = fragments[currentItem] as DispatchCarOrderItemFragment
                fragment.refresh()
            } catch (e: Exception) {
            }
        }, 20)
    }

    private fun initEvent() {
        view!!.findViewById<ImageView>(com.calrato.logistics.driver.R.id.iv_top_back).setOnClickListener(this)
        view!!.findViewById<ViewPager>(com.calrato.logistics.driver.R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Both positions refresh the newly selected tab's fragment, and any other position
            // does nothing. Exceptions are ignored, so a failed refresh leaves the page as it was.
            override fun onPageSelected(position: Int) {
                try {
                    LogUtils.i("OrderFragment", "onPageSelected()->position" + position)
                    currentPosition = position
                    when (position) {
                        0 -> {
                            val fragment = fragments[position] as DispatchCarOrderItemFragment
                            fragment.refresh()
                        }
                        1 -> {
                            val fragment = fragments[position] as DispatchCarOrderItemFragment
                            fragment.refresh()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * The clicked view is compared with the back ImageView, which is looked up again here; on a
     * match this fragment is popped off the back stack.
     */
    override fun onClick(v: View?) {
        when (v) {
            view!!.findViewById<ImageView>(com.calrato.logistics.driver.R.id.iv_top_back) -> {
                popBackStack()
            }
        }
    }
}
