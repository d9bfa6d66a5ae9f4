/*
 * Shows the list of transport detail orders for the `uuid` passed in by the launching Intent. It
 * posts that `uuid` to `NetService.detailList()` and hands the returned `TransOrderModel` list,
 * along with the `type` extra, to `TransDetailListOrderAdapter`. A loading state covers each
 * fetch. Tapping a row opens a web page for that order unless `type` is "pending". The close
 * button and a 222 result coming back from a child screen both end this screen with a result code
 * for its caller.
 */
package com.calrato.logistics.driver.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.adapter.TransDetailListOrderAdapter
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.TransOrderModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.RecycleViewDivider
import com.calrato.logistics.driver.utils.Utils
import com.vise.xsnow.http.ViseHttp
import kotlinx.android.synthetic.main.activity_recyclerview_transport.*

/**
 * 运输详情列表
 * */
public class TransPortDetailListActivity : BaseActivity() {

    // Assigned in `initView(savedInstanceState)`. `initEvent` and `getOrderList` both read it, so
    // reaching them before that assignment throws `UninitializedPropertyAccessException`.
    lateinit var adapter: TransDetailListOrderAdapter

    // Sent as the only request parameter. `type` is passed to the adapter and also decides whether
    // row clicks open the web page.
    var uuid = ""
    var type = ""

    override fun initView() {
        super.initView()
        initBlueTop("详情")
        top_img_close.visibility = View.VISIBLE

        // `!!` requires the launching Intent to carry both extras, or this line throws a
        // `NullPointerException`.
        uuid = intent.getStringExtra("uuid")!!
        type = intent.getStringExtra("type")!!
    }

    override fun initData() {
        super.initData()
        getOrderList()
    }

    override fun getLayout(): Int {
        return R.layout.activity_recyclerview_transport
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        var layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        //添加分割线
        recyclerView.addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                Utils.dp2px(this, 12f),
                R.color.line_color
            )
        )
        adapter = TransDetailListOrderAdapter(this)
        adapter.animationEnable = false
        recyclerView.adapter = adapter
    }


    override fun initEvent() {
        super.initEvent()
        swipeLayout.setOnRefreshListener {
            getOrderList()
            // Stops the pull-to-refresh spinner straight away while the request is still running.
            // The `mStateView` loading view shown by `getOrderList` covers the wait instead.
            swipeLayout.setRefreshing(false);
        }

        top_img_close.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            //pending 类型不跳转详情
            if (type != "pending") {
                // Assumes every item in the adapter's data is a `TransOrderModel`, as set by
                // `getOrderList`.
                var model = adapter.data.get(position) as TransOrderModel
                goWebview(model)
            }
        }
    }

    private fun goWebview(model: TransOrderModel) {
        val baseUrl = "${BaseApplication.instance.webUrlHost}${model.detailBaseUrl}"
        // Host, page path and group id are joined directly, e.g. host H, path P and `subGroupUuid`
        // U give "HP?uuid=U".
        val webUrl = baseUrl + "?uuid=${model.subGroupUuid}"
        var intent = Intent(this, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", webUrl)
        // `onActivityResult` reacts only to the result code, not to this request code.
        startActivityForResult(intent, 111)
    }


    fun getOrderList() {
        mStateView.showLoading()
        val params: MutableMap<String, String> = HashMap()
        params["uuid"] = uuid
        ViseHttp.POST(NetService.detailList())
            .setJson(HttpUtil.postJson(params))
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .request(object : Response<BaseModel<List<TransOrderModel>>>() {
                override fun onResponse(model: BaseModel<List<TransOrderModel>>?) {
                    var list = model?.data
                    // The type is handed to the adapter before the rows, and again on every
                    // refresh.
                    adapter.setType(type)
                    adapter.setList(list)
                }

                override fun complete() {
                    mStateView.showContent()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child returning 222 is passed up as 222 and this screen closes, so a chain of
        // screens can unwind together.
        if (resultCode == 222) {
            setResult(222)
            finish()
        }
    }

}
