/*
 * Shows shipping statements as tabbed pages of item fragments, or as a single-page search screen
 * when isSearchPage is set before the view is built. initView builds the pager first, then wires
 * clicks, creates the time and sort filters, and sets up the search field. Every data load goes
 * through refreshPage. It reads currentFragmentPosition, the search text and the time filter's
 * dates into a ShippingStatementParams and hands that to the item fragment at that position. Tab
 * changes, filter submit or dismissal, and search actions all lead to refreshPage, while the
 * browse screen opens a new instance in search mode instead of searching in place.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.ui.order_trace.MyFragmentStatePagerAdapter
import com.calrato.logisticsmerchant.ui.settlement.filter.JSUIUtils
import com.calrato.logisticsmerchant.ui.settlement.filter.OrderByFilter
import com.calrato.logisticsmerchant.ui.shippingstatements.item.ShippingStatementItemFragment
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStatementParams
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStatementTimeFilter
import com.calrato.wps.library.base.BaseFragment
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

class ShippingStatementFragment : BaseFragment<ShippingStatementViewModel>() ,
    View.OnClickListener {
    override fun layoutId(): Int = R.layout.fragment_shippingstatement

    /**
     * Adapter over fragments and tabTvs, which must hold the same count: one item fragment per tab
     * title.
     */
    var myFragmentPagerAdapter:MyFragmentStatePagerAdapter ?= null
    /**
     * Index into fragments used by refreshPage; pageSelect keeps it in step with the pager, and
     * the search page forces it to 0 because only one fragment exists there.
     */
    var currentFragmentPosition = 0
    var orderByFilter: OrderByFilter?= null // 排序筛选
    /**
     * Created lazily by dealSelectParams; refreshPage copies its chosen start and end times into
     * each request.
     */
    var jsTimeFilter: ShippingStatementTimeFilter?= null // 时间筛选
    val tabTvs = ArrayList<String>()
    val fragments = ArrayList<Fragment>()// 所有fragment
    /**
     * Must be set before this fragment's view is created, as startSearch does, because initView
     * and initViewPager branch on it only once.
     */
    var isSearchPage = false
    var orderStatus: String = ""

    override fun initView(views: View) {

        requireView().findViewById<TextView>(R.id.tv_top_title).text = "运输结算单"
        requireView().findViewById<EditText>(R.id.et_search).hint = "请输入托运单号"

        // initViewPager must run first: it fills fragments, which refreshPage indexes into, and
        // gives the pager the adapter that initEvent's page listener follows.
        initViewPager()
        initEvent()
        dealSelectParams()
        dealOrderByFilter()// 排序view
        // The sort and "all" controls are hidden, so their click branches in onClick cannot be
        // reached while they stay gone.
        requireView().findViewById<TextView>(R.id.tv_all).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_sort_type).visibility = View.GONE
        if (isSearchPage) {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE

            /**
             * 打开软件盘
             */
            currentFragmentPosition = 0
            // Showing the keyboard is deferred by 300 ms; if the view is gone by then, requireView
            // throws IllegalStateException and the catch swallows it.
            requireView().findViewById<EditText>(R.id.et_search).postDelayed({
                try {
                    KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.et_search))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 300)
            requireView().findViewById<EditText>(R.id.et_search).isFocusable = true
            requireView().findViewById<EditText>(R.id.et_search).isFocusableInTouchMode = true
            requireView().findViewById<EditText>(R.id.et_search).requestFocus()

            /**
             * 文本框监听
             */
            requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {

                    // Typing only toggles the clear icon and never reloads; a search runs only on
                    // the IME search action or the tv_search button.
                    val searchValue = s.toString()
                    if (searchValue.isEmpty()) {
                        requireView().findViewById<ImageView>(R.id.img_clear).visibility = View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.img_clear).visibility = View.VISIBLE
                    }
                }
            })
            /**
             * 输入法搜索点击事件
             */
            requireView().findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(requireView().findViewById(R.id.et_search))
                }
                // Returning false leaves the action unconsumed, so the input method's default
                // handling still runs after the search.
                false
            }

        } else {
            // In browse mode the field cannot take focus, so a tap reaches its click listener and
            // opens the search page instead of the keyboard.
            requireView().findViewById<EditText>(R.id.et_search).isFocusable = false
            requireView().findViewById<EditText>(R.id.et_search).isFocusableInTouchMode = false
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_search)?.setOnClickListener {
                startSearch()
            }
            requireView().findViewById<EditText>(R.id.et_search)?.setOnClickListener {
                startSearch()
            }

            // The first load is posted 100 ms later rather than run inline; the search page has no
            // such load and stays empty until a search.
            requireView().findViewById<ViewPager>(R.id.viewpager).postDelayed({ refreshPage() }, 100)// 初始化内容
        }
    }

    private fun startSearch() {
        // Search runs on a new instance pushed with startFragment; isSearchPage is set first so
        // that instance's initView takes the search branch.
        val fragment = ShippingStatementFragment()
        fragment.isSearchPage = true
        startFragment(fragment)
    }

    private fun dealOrderByFilter(){
        // Created once per instance, but showFilterPopWindow runs on every call to build the
        // popup; onClick later only calls show with the v_line_flag anchor.
        if (orderByFilter == null) {
            orderByFilter = OrderByFilter(object : OrderByFilter.OnOrderByFilterCallBack {

                override fun show() {
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
                    JSUIUtils.setFilterTextViewStatusCheckedArrow(true, requireView().findViewById(R.id.tv_sort_type), "")
                }

                // Closing the sort popup restores the header background, writes the chosen text
                // into tv_sort_type and reloads the current page.
                override fun dismiss(selectText: String, isSelect: Boolean) {
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
                    JSUIUtils.setFilterTextViewStatusCheckedArrow(false, requireView().findViewById(R.id.tv_sort_type), selectText)
                    refreshPage()
                }

            })
        }
        orderByFilter?.showFilterPopWindow(requireContext())
    }

    fun dealSelectParams() {

        if (jsTimeFilter == null) {
            // submit reloads the page; show and dismiss only swap the header background;
            // existFilter marks tv_filter while a time filter is active.
            jsTimeFilter = ShippingStatementTimeFilter(object : ShippingStatementTimeFilter.OnFilterCallBack {
                override fun submit() {

                    refreshPage()
                }

                override fun show() {
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(com.calrato.wps.R.color.colorFFFFFF)
                }

                override fun dismiss() {
                    requireView().findViewById<ConstraintLayout>(R.id.qmui_sort_type).setBackgroundResource(R.color.colorF5F7FA)
                }

                override fun reset() {

                }

                override fun existFilter(isExist: Boolean) {
                    JSUIUtils.setFilterTextViewStatusCheckedFilter(isExist, requireView().findViewById(R.id.tv_filter))
                }
            })
        }

        jsTimeFilter?.showFilterPopWindow(requireContext())
    }

    private fun initViewPager() {

        //关联ViewPager和TabLayout
        if (isSearchPage) {
            // Search mode has a single tab, so fragments holds one entry and
            // currentFragmentPosition must stay 0.
            tabTvs.add("全部")

            requireView().findViewById<TabLayout>(R.id.tab_layout).visibility = View.GONE

        } else {
            tabTvs.add("全部")
            tabTvs.add("待发起")
            tabTvs.add("付款中")
            tabTvs.add("付款完成")
            tabTvs.add("付款失败")


            requireView().findViewById<TabLayout>(R.id.tab_layout).visibility = View.VISIBLE
        }
        // One item fragment per title, in title order, so tabIndex equals the list position: the
        // third title 付款中 gets tabIndex 2, the same index refreshPage uses.
        tabTvs.forEachIndexed { index, _ ->
            val fragment = ShippingStatementItemFragment()


            fragments.add(fragment)

            val bundle  = Bundle()
            bundle.putInt("tabIndex",index)
            bundle.putBoolean("checkStatus", false)
            fragment.arguments = bundle

        }

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches RESUMED.
        myFragmentPagerAdapter = MyFragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments, tabTvs)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = myFragmentPagerAdapter

        //将tabLayout与viewPager连起来
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))

        // The page listener is attached later in initEvent, so setting the current item here does
        // not trigger a load.
        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = currentFragmentPosition

    }

    private fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_top_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_clear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sort_type).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_all).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener(this)

        // Swiping, or tapping a tab linked by setupWithViewPager, reloads the newly selected page
        // through pageSelect.
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                LogUtils.i("OrderFragment", "onPageSelected()->position" + position)

                pageSelect(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })


    }

    fun pageSelect(position: Int) {
        // The position must be stored before refreshPage, which reads it to choose both the
        // fragment and the schedule.
        currentFragmentPosition = position
        refreshPage()
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh lookup; findViewById returns the same
        // instances the listeners were set on, so these matches hold.
        when (v) {
            requireView().findViewById<View>(R.id.iv_top_back) -> {
                popBackStack()
            }
            requireView().findViewById<View>(R.id.tv_sort_type) -> {
                orderByFilter?.show(requireView().findViewById(R.id.v_line_flag))
            }
            requireView().findViewById<View>(R.id.tv_search) -> {
                search(requireView().findViewById(R.id.et_search))
            }
            requireView().findViewById<View>(R.id.tv_all) -> {
            }
            requireView().findViewById<View>(R.id.tv_filter) -> {
                jsTimeFilter?.show(requireView().findViewById(R.id.v_line_flag))
            }
            requireView().findViewById<View>(R.id.img_clear) -> {
                // Clearing fires the search page's text watcher, which hides the icon; nothing
                // reloads until the next search.
                requireView().findViewById<EditText>(R.id.et_search).setText("")
            }

        }
    }

    /**
     * Reloads with the field's current text, then hides the keyboard through the given view.
     */
    private fun search(v: View) {
        /**
         * 页面刷新
         */
        refreshPage()
        /**
         * 隐藏软键盘
         */
        QMUIKeyboardHelper.hideKeyboard(v)
    }

    private fun refreshPage() {
        // Any failure, such as requireView throwing after the view is gone, a position outside
        // fragments, or a failed cast, is printed and the load is skipped.
        try {
            val shippingStatementParams = ShippingStatementParams()
            // setScheduleByPosition turns the tab index into the request's schedule; on the search
            // page the index is always 0.
            shippingStatementParams.setScheduleByPosition(currentFragmentPosition)
            if (isSearchPage) {
                // Only the search page sends a consignment number; the browse tabs never filter by
                // it.
                shippingStatementParams.consignmentNo = requireView().findViewById<EditText>(R.id.et_search).text.toString()
            }

            // Always non-null after initView, since dealSelectParams runs there; the dates are
            // whatever the filter currently holds.
            if (jsTimeFilter!=null) {
                shippingStatementParams.settlementDateStart = jsTimeFilter!!.choosedDispatchStartTime
                shippingStatementParams.settlementDateEnd = jsTimeFilter!!.choosedDispatchnEndTime
            }

            (fragments.get(currentFragmentPosition) as ShippingStatementItemFragment).request(shippingStatementParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {



        if (isSearchPage) {

            // Runs before super.onDestroyView so requireView still returns the view that the
            // keyboard is hidden from.
            KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.et_search))
        }

        super.onDestroyView()
    }
}
