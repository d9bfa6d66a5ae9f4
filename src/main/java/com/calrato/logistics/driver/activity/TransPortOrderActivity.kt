/*
 * Shows work orders in two pages of TransportOrderFragment and lets the driver narrow them by
 * search text, status filter checks and time ordering. initFilter fills the two option lists and
 * initViewPager builds the pages, so both must run before any search. getSearchModel turns the
 * checked options and the search text into a SubOrderQueryModel. That model goes either to the
 * visible page only (searchOrder) or to every page (resetSearchModel). One popup and one shared
 * SortAdapter edit whichever list sortType selects. A tip dialog on start closes the activity
 * unless it is confirmed.
 */
package com.calrato.logistics.driver.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.calrato.logistics.driver.R
import com.calrato.logisticsmerchant.ui.order_trace.MyFragmentStatePagerAdapter
import com.calrato.logistics.driver.adapter.SortAdapter
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.fragment.TransportOrderFragment
import com.calrato.logistics.driver.model.FilterModel
import com.calrato.logistics.driver.model.SubOrderQueryModel
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logisticsmerchant.ui.sign_receipt.TipMsgDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import kotlinx.android.synthetic.main.activity_transport.*

class TransPortOrderActivity : BaseActivity(), View.OnClickListener {
    // @JvmField exposes this trace unit as a plain public Java field, with no getter or setter,
    // for the tracing hooks.
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    // Parallel to fragments by index; both lists are filled once in initViewPager.
    private val titles = arrayListOf<String>()
    // The index equals the ViewPager position, which searchOrder relies on when it looks up the
    // visible fragment.
    private val fragments = arrayListOf<Fragment>()
    // Lazy, so it is built on the first popup. The same instance serves both option lists, and its
    // data is swapped on each show.
    private val sortAdapter: SortAdapter by lazy { SortAdapter(this) }
    // Ordering options. It is single-select, because the popup click clears every item before
    // checking the tapped one.
    private val paixuList = arrayListOf<FilterModel>()
    // Status filter options. It is multi-select, since each tap only toggles that item.
    private val shaixuanList = arrayListOf<FilterModel>()
    // 0 means the filter list and 1 means the ordering list. sortNotify sets it, and the popup
    // reads it both when it opens and later at each item click.
    private var sortType: Int = 0
    // Assigned in initViewPager. Reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var  myFragmentPagerAdapter: MyFragmentStatePagerAdapter

    override fun getLayout(): Int {
        return R.layout.activity_transport
    }

    // Both intent extras fall back to an empty string when they are absent, so the later isEmpty
    // checks treat missing and blank alike.
    override fun initView() {
        super.initView()
        initBlueTop("待办工单")
        val ordercode = intent.getStringExtra("orderNum") ?: ""
        //订单进入的状态
        val orderstatus = intent.getStringExtra("index") ?: ""
        initFilter()
        initViewPager(ordercode, orderstatus)
    }


    override fun initEvent() {
        super.initEvent()
        tv_shaixuan.setOnClickListener(this)
        tv_sort.setOnClickListener(this)
        img_delete.setOnClickListener(this)
        // Every editor action, Enter included, runs a search on the visible page only. Returning
        // true consumes the event.
        et_search.setOnEditorActionListener { v, actionId, event ->
            searchOrder()
            true
        }
        // The hint text depends only on this NetService flag.
        if (NetService.isNeedChangeLHLService()) {
            et_search.hint = "请输入单号、地址"
        } else {
            et_search.hint = "请输入单号、地址、承运商"
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each edit toggles the clear icon and pushes a fresh model to every page. Type 1
            // keeps the checked options, so typing "A" sends queryString "A" together with the
            // current filter and order.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    img_delete.visibility = View.GONE
                } else {
                    img_delete.visibility = View.VISIBLE
                }
                resetSearchModel(1)
            }

        })

        viewpager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The filter button is hidden on page 0 and shown on every other page. The
            // instrumentation enter and exit calls bracket that work.
            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                if (position == 0) {
                    tv_shaixuan.visibility = View.GONE
                } else {
                    tv_shaixuan.visibility = View.VISIBLE

                }
                NBSActionInstrumentation.onPageSelectedExit()
            }

        })

        // Runs on every initEvent, so the dialog appears each time the activity sets up its
        // events.
        showTipDialog()
    }

    // isClick is captured by both listeners. It lets the dismiss callback tell a confirm-button
    // close apart from any other close.
    private fun showTipDialog() {
        var isClick = false
        var tipSortMsg =
            "处罚案例1：司机装卸臂式车未挂安全带挂钩，罚款1000元！ \n" +
                    "2026年2月9日，兰州某基地，物流司机戚某在进行臂式车装卸作业时，进入臂车上平台未挂安全带挂钩，对其予以1000元罚款； \n" +
                    "处罚案例2：司机装卸设备过程中看手机，罚款500元！ \n" +
                    "2026年2月1日，咸阳某基地，物流司机李某在进行剪刀车装卸作业时，作业过程中看手机，对其予以500元罚款； \n" +
                    "温馨提示：基地内监控全覆盖，所有违章行为均会被记录，一经查处，罚款500-1000元。"
        val tipMsgDialog = TipMsgDialog(this, "提醒", tipSortMsg, "确认知晓")
        // Safe calls leave these dialog views untouched when they are null.
        tipMsgDialog.tv_dialog_content?.gravity = Gravity.LEFT
        // Back can cancel the dialog, which reaches the callback and finishes the page, but a
        // touch outside it cannot.
        tipMsgDialog.setCancelable(true)
        tipMsgDialog.setCanceledOnTouchOutside(false)
        tipMsgDialog.iv_dismiss?.setOnClickListener {
            isClick = true
            tipMsgDialog.dismiss()
        }
        // Closing the dialog any other way than the confirm button leaves the page
        tipMsgDialog.resultDismissCallBack = (object : TipMsgDialog.CustomDialogDismissCallBack {
            override fun dismiss() {
                // Only the confirm listener sets isClick before dismissing, so every other path
                // ends the activity.
                if (!isClick) {
                    this@TransPortOrderActivity.finish()
                }
            }
        })
        tipMsgDialog.show()
    }


    // Builds a new model on each call. Checked filter types map 1 to 20 and 2 to 30, so both
    // checked gives [20, 30] and none gives an empty list. If several ordering items were checked,
    // the last one would win. With none checked, order keeps whatever default SubOrderQueryModel
    // has.
    private fun getSearchModel(): SubOrderQueryModel {
        val model = SubOrderQueryModel()
        val processStatusList = arrayListOf<Int>()
        shaixuanList.forEach {
            if (it.check) {
                if (it.type == 1) {
                    processStatusList.add(20)
                } else if (it.type == 2) {
                    processStatusList.add(30)
                }
            }
        }

        model.processStatusList = processStatusList
        paixuList.forEach {
            if (it.check) {
                if (it.type == 1) {
                    model.order = "ASC"
                } else {
                    model.order = "DESC"
                }
            }
        }
        // An empty field becomes an empty query string instead of the text's toString.
        if (TextUtils.isEmpty(et_search.text)) {
            model.queryString = ""
        } else {
            model.queryString = et_search.text.toString()
        }

        return model
    }

    // Each page gets orderStatus "1" or "2" from index + 1. When an order code came in, it fills
    // the search field and seeds each page's queryModel with only that query string. The setText
    // inside the loop runs once per tab with the same value.
    private fun initViewPager(ordercode: String, orderstatus: String) {
        titles.add("待处理")
        titles.add("已处理")
        titles.forEach {
            tab_layout.addTab(tab_layout.newTab().setText(it))
        }
        titles.forEachIndexed { index, s ->
            val fragment = TransportOrderFragment()
            fragments.add(fragment)
            val bundle = Bundle()
            bundle.putString("orderStatus", (index + 1).toString())
            if (!TextUtils.isEmpty(ordercode)) {
                et_search.setText(ordercode)
                val subOrderQueryModel = SubOrderQueryModel()
                subOrderQueryModel.queryString = ordercode
                bundle.putSerializable("queryModel", subOrderQueryModel)
            }
            fragment.arguments = bundle
        }

         // With this behavior only the visible fragment reaches RESUMED. The other fragment stops
         // at STARTED.
         myFragmentPagerAdapter = MyFragmentStatePagerAdapter(
            supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            fragments,
            titles
        )
        viewpager.adapter = myFragmentPagerAdapter
        // Binds the tabs and the pager, so selecting a tab moves the pager and swiping moves the
        // tab.
        tab_layout.setupWithViewPager(viewpager)
        viewpager.currentItem = 0
        tv_shaixuan.visibility = View.GONE
        // Only the value "1" opens the second page and shows the filter button. Any other value
        // keeps page 0 with the button hidden.
        if (!TextUtils.isEmpty(orderstatus)) {
            if (orderstatus == "1") {
                viewpager.currentItem = 1
                tv_shaixuan.visibility = View.VISIBLE

            }
        }

    }

    // Types 1 and 2 are the values getSearchModel maps, and all items start unchecked. A second
    // call would append duplicate entries.
    private fun initFilter() {
        paixuList.add(FilterModel("单据时间升序", 1, false))
        paixuList.add(FilterModel("单据时间降序", 2, false))

        shaixuanList.add(FilterModel("已完工", 1, false))
        shaixuanList.add(FilterModel("已作废", 2, false))
    }


    // The cast holds because initViewPager puts only TransportOrderFragment instances in
    // fragments. Only the current page gets the model, through setSearchModel.
    private fun searchOrder() {
        closeKeybord()
        val model = getSearchModel()
        val currentItem = viewpager.currentItem
        val fragment = fragments.get(currentItem) as TransportOrderFragment
        fragment.setSearchModel(model)
    }

    // Type 0 clears both option lists before the model is built. Any other value keeps the current
    // checks. Every page then receives the model through refreshSearchModel.
    private fun resetSearchModel(type: Int) {
        if (type == 0) {
            resetShaixuanList()
            resetPaixuList()
        }
        val model = getSearchModel()

        val currentItem = viewpager.currentItem
        for (f in fragments) {
            (f as TransportOrderFragment).refreshSearchModel(model)
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.tv_shaixuan -> {
                sortNotify(0)
            }

            R.id.tv_sort -> {
                sortNotify(1)
            }

            R.id.img_delete -> {
                // Clearing the text fires onTextChanged. That hides this icon and refreshes every
                // page with an empty query.
                et_search.setText("")
                closeKeybord()
            }
        }
        NBSActionInstrumentation.onClickEventExit()

    }


    // Created on the first show only. Later shows reuse it and replace its content view.
    var popupWindow: PopupWindow? = null
    // Highlights the tapped button blue and greys the other, then opens the popup below
    // top_layout. Exceptions are only logged.
    private fun sortNotify(type: Int) {
        try {
            sortType = type
            if (type == 0) {
                tv_shaixuan.setTextColor(ContextCompat.getColor(this, R.color.text_blue))
                setDrawRight(tv_shaixuan, R.mipmap.shaixuan_select)
                setDrawRight(tv_sort, R.mipmap.paixu)
                tv_sort.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
            } else if (type == 1) {
                tv_sort.setTextColor(ContextCompat.getColor(this, R.color.text_blue))
                setDrawRight(tv_sort, R.mipmap.paixu_select)
                setDrawRight(tv_shaixuan, R.mipmap.shaixuan)

                tv_shaixuan.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
            }
            showSortPopWindow(top_layout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Runs when the popup closes and returns both buttons to their grey, unselected look.
    private fun resetSortTip() {
        try {
            setDrawRight(tv_shaixuan, R.mipmap.shaixuan)
            tv_shaixuan.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
            setDrawRight(tv_sort, R.mipmap.paixu)
            tv_sort.setTextColor(ContextCompat.getColor(this, R.color.text_grey))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Inflates new content on each call, so the listeners below bind to these fresh views. The
    // Flexbox manager lays items left to right and wraps them into rows.
    private fun showSortPopWindow(displayDownView: View) {
        val convertView: View = LayoutInflater.from(this).inflate(R.layout.sort_layout_pop, null)

        val sortRecycleView: RecyclerView = convertView.findViewById(R.id.recyclerView_sort)

        val bottomView: View = convertView.findViewById(R.id.bottom_view)
        val tv_tips: TextView = convertView.findViewById(R.id.tv_tips)
        val tv_reset: View = convertView.findViewById(R.id.tv_reset)
        val tv_done: View = convertView.findViewById(R.id.tv_done)
        if (popupWindow == null) {
            popupWindow = PopupWindow(convertView, FlexboxLayoutManager.LayoutParams.MATCH_PARENT, FlexboxLayoutManager.LayoutParams.WRAP_CONTENT)
        }
        popupWindow?.contentView = convertView

        val layoutManager = FlexboxLayoutManager(this)
        //方向 主轴为水平方向，起点在左端
        layoutManager.flexDirection = FlexDirection.ROW
        //是否换行
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        sortRecycleView.layoutManager = layoutManager
        sortRecycleView.adapter = sortAdapter
        // Binds the shared adapter to one of the two lists. The edits in the click listener change
        // those same FilterModel objects.
        if (sortType == 0) {
            tv_tips.text = "待办类型"
            sortAdapter.data = shaixuanList
        } else if (sortType == 1) {
            tv_tips.text = "单据时间"
            sortAdapter.data = paixuList
        }
        sortAdapter.notifyDataSetChanged()
        // Example: tapping descending after ascending clears both, then checks only descending, so
        // getSearchModel yields "DESC".
        sortAdapter.setOnItemClickListener { adapter, view, position ->
            if (sortType == 0) {
                shaixuanList[position].check = !shaixuanList[position].check
            } else if (sortType == 1) {
                resetPaixuList()
                paixuList[position].check = true
            }
            sortAdapter.notifyDataSetChanged()
        }
        if (popupWindow != null) {
            popupWindow?.isFocusable = true
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Focusable, with a background set and outside touches on, lets a tap outside or Back
            // dismiss the popup.
            popupWindow?.isOutsideTouchable = true
            popupWindow?.showAsDropDown(displayDownView)
            // Set after showing, but it still fires on any later dismissal and restores the button
            // styling.
            popupWindow?.setOnDismissListener { resetSortTip() }
            // Tapping this area closes the popup without applying anything, although the checks
            // stay changed in the lists.
            bottomView.setOnClickListener {
                popupWindow?.dismiss()
            }

            // Clears every option and refreshes all pages at once. The popup stays open, showing
            // the cleared checks.
            tv_reset.setOnClickListener {
                try {
                    resetSearchModel(0)
                    sortAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Applies the current text and checks to the visible page only, then closes the popup.
            tv_done.setOnClickListener {
                searchOrder()
                popupWindow?.dismiss()
            }

        }
    }

    // Clears every filter check; the list size and order stay the same.
    private fun resetShaixuanList() {
        shaixuanList.forEachIndexed { index, item ->
            item.check = false
        }
    }

    // Clears every ordering check. The popup click calls it before checking one item, so at most
    // one stays checked.
    private fun resetPaixuList() {
        paixuList.forEachIndexed { index, item ->
            item.check = false
        }
    }


    // Uses the search field's window token; flag 0 asks for no special hide behavior.
    fun closeKeybord() {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(et_search?.windowToken, 0)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    // When a launched screen returns 280, the same code is passed up and this activity closes too,
    // so a chain of screens unwinds.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 280) {
            setResult(280)
            finish()
        }
    }

    // Runs a scaleX change from start to end together with an X translation over 500 ms. With
    // start 1f the view slides 0 to 100, otherwise 100 to 0.
    private fun animationScale(animterView: View, view: View, start: Float, end: Float) {
        val view1Animator = ObjectAnimator()//创建一个ObjectAnimator对象
        val animatorSet = AnimatorSet()//创建一个动画集合对象
        val scaleAnimator: ObjectAnimator = if (start == 1f) {
            ObjectAnimator.ofFloat(view, "translationX", 0f, 100f)
        } else {
            ObjectAnimator.ofFloat(view, "translationX", 100f, 0f)
        }
        //给view1Animator设置属性动画的初始值
        view1Animator.setFloatValues(start, end)
        //给view1Animator增加Update监听器

        view1Animator.addUpdateListener {
            // The value is a Float because setFloatValues set this animator's range.
            view.scaleX = it.animatedValue as Float
        }
        //这里动画集合一起，表示两个动画一块开始
        animatorSet.playTogether(view1Animator, scaleAnimator)
        //设置动画集合的动画时长
        animatorSet.duration = 500
        animatorSet.start() //开始动画
    }

    // Tracing starts before super.onCreate, so the base class setup, which includes initView and
    // initEvent, falls inside the trace.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Each lifecycle override brackets the super call with matching begin and end tracing hooks.
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    // Reports the stop before super.onStop runs and has no end hook afterwards.
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
