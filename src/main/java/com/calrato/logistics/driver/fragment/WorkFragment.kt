/*
 * Shows a work screen with three work-order tiles, a header holding the driver's name, company and
 * round avatar, and a side drawer. initView builds the adapter over dataList, and initData then
 * adds the entry (701), exit (703) and transfer (900) tiles in that fixed order. orderNum and
 * getDriverInfoByPhone run on every resume; orderNum also runs after initData and on swipe
 * refresh. orderNum writes server counts into the tiles by position 0, 1 and 2, so it relies on
 * initData's order. Tapping a tile opens the transfer screen for 900 and a web view with the
 * tile's url for the others.
 */
package com.calrato.logistics.driver.fragment

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calrato.logistics.driver.MainActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.DSWebViewActivity
import com.calrato.logistics.driver.activity.TransPortOrderActivity
import com.calrato.logistics.driver.adapter.WorkFragmentAdapter
import com.calrato.logistics.driver.adapter.WorkFragmentDrawerAdapter
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.base.BaseFragment
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.UserInfoModel
import com.calrato.logistics.driver.model.WorkOrderModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.GlideCircleWithBorder
import com.calrato.logistics.driver.utils.GlideUtil
import com.calrato.logistics.driver.utils.RecycleViewDivider
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logistics.driver.utils.Utils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.vise.xsnow.http.ViseHttp

class WorkFragment : BaseFragment(), View.OnClickListener{

    /**
     * Hold the latest counts received for types 701 and 703; their sum drives the MainActivity
     * badge, and each keeps its old value when a response leaves that type out.
     */
    var orderInCount = 0
    var orderOutCount = 0
    lateinit var workFragmentAdapter: WorkFragmentAdapter
    var firstInit = true
    /**
     * Shared by the adapter, which is built over it, by initData, which fills it, and by orderNum,
     * which edits its items in place by index.
     */
    val dataList: MutableList<WorkOrderModel> = ArrayList()

    override fun getLayout(): Int {
        return R.layout.fragment_work
    }

    /**
     * workFragmentAdapter is lateinit, so initData, initEvent and orderNum's callback all depend
     * on this having run first.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        firstInit = false
        workFragmentAdapter = WorkFragmentAdapter(dataList)
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        workFragmentAdapter.animationEnable = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = workFragmentAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        // The drawer starts locked closed so it cannot be swiped open; the listener below unlocks
        // it while it is open and locks it again once it closes.
        requireView().findViewById<DrawerLayout>(R.id.rootView_work).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        requireView().findViewById<DrawerLayout>(R.id.rootView_work).addDrawerListener(object : DrawerLayout.DrawerListener{
            override fun onDrawerStateChanged(newState: Int) {}

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                requireView().findViewById<DrawerLayout>(R.id.rootView_work).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                requireView().findViewById<DrawerLayout>(R.id.rootView_work).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

        })

    }

    private fun setTopView(model: UserInfoModel) {
        requireView().findViewById<TextView>(R.id.tv_user_name).text = model.name
        requireView().findViewById<TextView>(R.id.tv_name_company).text = model.carrierName
        val headProtraitUrl = model.headProtraitUrl
        val imageUrl = if (headProtraitUrl.lowercase().startsWith("http")) {
            headProtraitUrl
        } else {
            BaseApplication.getInstance().imageApiUrl + "/image/" + model.headProtraitUrl
        }

        // The current icon drawable is the placeholder, so the previous avatar stays visible while
        // the new one loads. The image is then cropped to a circle and given a grey border of
        // width 2.
        Glide.with(this)
            .asBitmap()
            .placeholder(requireView().findViewById<ImageView>(R.id.img_user_icon).drawable)
            .load(GlideUtil.withHeaderUrl(imageUrl))
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .transform(GlideCircleWithBorder(activity, 2, Color.parseColor("#D8D8D8")))
            .into(requireView().findViewById<ImageView>(R.id.img_user_icon))

    }

    /**
     * Each run appends three tiles to dataList; indexes 0, 1 and 2 must stay 701, 703 and 900 for
     * orderNum to update the right tile.
     */
    override fun initData() {
        super.initData()
        val model = WorkOrderModel()
        model.bizSubType = 701
        //进场工单
        var model2: WorkOrderModel
        //退场工单
        var model3: WorkOrderModel
        // The loop runs once each for y = 0, 1 and 2, so each branch adds exactly one tile.
        var y= 0
        while (y < 3) {
            when (y) {
                // 进场工单
                0 -> {
                    model2 = WorkOrderModel()
                    model2.bizSubType = 701
                    model2.bizSubTypeDesc = getString(R.string.work_tab_tv_1)
                    model2.drawableRes = R.mipmap.work_in_order_icon
                    // The web page is chosen by the bizSubType and title query parameters appended
                    // to webUrlHost.
                    model2.url = BaseApplication.getInstance().webUrlHost + "/gdms/#/rushrepair?bizSubType=701&title=进场工单"
                    dataList.add(model2)
                }
                // 退场工单
                1 -> {
                    model3 = WorkOrderModel()
                    model3.bizSubType = 703
                    model3.bizSubTypeDesc = getString(R.string.work_tab_tv_2)
                    model3.drawableRes = R.mipmap.work_out_order_icon
                    model3.url = BaseApplication.getInstance().webUrlHost + "/gdms/#/rushrepair?bizSubType=703&title=退场工单"
                    dataList.add(model3)
                }
                // 调拨工单
                2 -> {
                    // The transfer tile gets no url, because a tap on type 900 opens
                    // TransPortOrderActivity instead of the web view.
                    val model1 = WorkOrderModel()
                    model1.bizSubType = 900
                    model1.bizSubTypeDesc = getString(R.string.work_tab_tv_3)
                    model1.drawableRes = R.mipmap.work_transport_icon
                    dataList.add(model1)
                }
            }
            y++
        }
        // Shows the local tiles first, then fetches their counts.
        workFragmentAdapter.setList(dataList)
        orderNum()
    }

    override fun initEvent() {
        super.initEvent()
        // A pull to refresh only reloads the counts; orderNum's complete callback stops the
        // spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener { orderNum() }
        workFragmentAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as WorkOrderModel
            if (model.bizSubType == 900) {
                val intent = Intent(
                    activity,
                    TransPortOrderActivity::class.java
                )
                // The "index" extra is passed as the string "0", not as an int.
                intent.putExtra("index", "0")
                startActivity(intent)
            } else {
                //点击进入工单页面
                goWorkOrder(model.url)
            }
        }
        // Registering a listener makes these views clickable, so taps on them are consumed here
        // and handled in onClick.
        requireView().findViewById<ConstraintLayout>(R.id.cl_top).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_close_drawer).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.left_draw).setOnClickListener(this)

    }

    /**
     * Reloads counts and driver details each time the fragment resumes, so returning from an order
     * screen shows fresh numbers.
     */
    override fun onResume() {
        super.onResume()
        orderNum()
        getDriverInfoByPhone()
    }

    /**
     * Sends the stored adAccount both to the header builder and as the JSON body.
     */
    fun getDriverInfoByPhone() {
        val map: MutableMap<String, Any> = HashMap()
        val adAccount = UserConfig.getInstance().adAccount
        map["adAccount"] = adAccount
        ViseHttp.POST(NetService.getDriverInfoByAdAccount())
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .setJson(HttpUtil.postJson(map))
            .request(object : Response<BaseModel<UserInfoModel?>>() {
                override fun onResponse(model: BaseModel<UserInfoModel?>?) {
                    val userInfo = model?.data
                    // When the response has no data, nothing is stored or redrawn.
                    if (userInfo != null) {
                        // A successful reply with an empty uuid shows a toast and logs out when
                        // the host is MainActivity. The lines below still store the fields and
                        // redraw the header.
                        if (model!!.isSuccess && TextUtils.isEmpty(userInfo.uuid)) {
                            ToastUtil.show("用户信息异常，请重新登录")
                            if (activity is MainActivity) {
                                (activity as MainActivity).loginOut()
                            }
                        }
                        UserConfig.getInstance().setUUID(userInfo.uuid)
                        UserConfig.getInstance().setUserName(userInfo.name)
                        UserConfig.getInstance().setSourceType(userInfo.sourceType)
                        setTopView(userInfo)
                    }
                }

                override fun complete() {
                    // Uses the nullable view, since the reply can arrive after the fragment's view
                    // is gone.
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
                }
            })
    }

    /**
     * 获取订单数量（进/退场）
     */
    fun orderNum() {
        val map: MutableMap<String, Any?> = HashMap()
        val list: MutableList<Int> = ArrayList<Int>()
        list.add(701) //进场工单
        list.add(703) //退场工单
        map["jobTypeList"] = list
        val adAccount = UserConfig.getInstance().adAccount
        map["userAd"] = adAccount

        // Only the global headers are attached to this request.
        ViseHttp.POST(NetService.workManage())
            .addHeaders(HeaderUtil.getGlobalHeader(null))
            .request(object : Response<BaseModel<List<WorkOrderModel>>?>() {
                override fun onResponse(model: BaseModel<List<WorkOrderModel>>?) {
                    @Suppress("UNCHECKED_CAST")
                    val orderList = model?.data as List<WorkOrderModel>?
                    if ((orderList != null) && orderList.isNotEmpty()) {
                        for (model1 in orderList) {
                            // Each entry is matched by type to a fixed tile. For example,
                            // {bizSubType: 703, count: 4} sets dataList[1].count and orderOutCount
                            // to 4. The server's description replaces the local label, and other
                            // types are skipped.
                            when (model1.bizSubType) {
                                701 -> {
                                    orderInCount = model1.count
                                    dataList.get(0).count = model1.count
                                    dataList.get(0).bizSubTypeDesc = model1.bizSubTypeDesc
                                }
                                703 -> {
                                    orderOutCount = model1.count
                                    dataList.get(1).count = model1.count
                                    dataList.get(1).bizSubTypeDesc = model1.bizSubTypeDesc
                                }
                                900 -> {
                                    dataList.get(2).count = model1.count
                                    dataList.get(2).bizSubTypeDesc = model1.bizSubTypeDesc
                                }
                                else -> {}
                            }
                        }

                        workFragmentAdapter.notifyDataSetChanged()
                        // The badge counts only entry and exit orders, so in 3 and out 4 shows 7,
                        // and transfer counts are left out. The host activity is cast to
                        // MainActivity.
                        if (orderInCount + orderOutCount > 0) {
                            (activity as MainActivity).setSecondBadge(orderInCount + orderOutCount)
                        } else {
                            (activity as MainActivity).setSecondBadge(0)
                        }
                    }
                }
                override fun complete() {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
                }
            })
    }

    /**
     * 进入工单系统
     */
    private fun goWorkOrder(url: String) {
        // DSWebViewActivity reads the address from the "webview_url_extra" key.
        val intent = Intent(activity, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", url)
        startActivity(intent)
    }

    /**
     * Sets a translucent black scrim behind the drawer. It fills the company list with four
     * identical fixed names, separated by 1dp dividers in line_color.
     */
    private fun initDrawer() {
        requireView().findViewById<DrawerLayout>(R.id.rootView_work).setScrimColor(Color.parseColor("#4D000000"))
        val list: MutableList<String> = ArrayList()
        list.add("示范运输集团")
        list.add("示范运输集团")
        list.add("示范运输集团")
        list.add("示范运输集团")
        val manager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_company).addItemDecoration(
            RecycleViewDivider(
                activity,
                LinearLayoutManager.VERTICAL,
                Utils.dp2px(activity, 1f),
                R.color.line_color
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView_company).layoutManager = manager
        val adapter = WorkFragmentDrawerAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_company).adapter = adapter
        adapter.setList(list)
    }

    /**
     * The handling is wrapped in the instrumentation enter and exit calls. Only the close icon
     * acts, by closing the left_draw panel; taps on the header and on the panel itself do nothing.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when(v?.id) {
            R.id.cl_top-> {
            }
            R.id.img_close_drawer-> {
                requireView().findViewById<DrawerLayout>(R.id.rootView_work).closeDrawer(requireView().findViewById<LinearLayout>(R.id.left_draw))
            }
            R.id.left_draw->{
            }

        }
        NBSActionInstrumentation.onClickEventExit()

    }
}
