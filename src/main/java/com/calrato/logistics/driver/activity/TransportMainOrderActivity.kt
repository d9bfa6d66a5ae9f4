/*
 * Loads one main transport order by the `transportHeadUuid` extra and fills the header views with
 * its number, carrier, dispatcher, vehicle, status and first and last addresses. The response is
 * kept in `orderModel`, and the click handlers read it later. The handlers open a route map with
 * the delivery list and total mileage, a dialog with every address, or a call to the dispatcher.
 * The status label gets one of three background and colour pairs, chosen by status code.
 */
package com.calrato.logistics.driver.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.dialog.TransportAddressDialog
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.TransPostMainModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.vise.xsnow.http.ViseHttp
import kotlinx.android.synthetic.main.activity_transport_main_order.*

import java.io.Serializable

/**
 * 查看主单
 */
class TransportMainOrderActivity : BaseActivity() {

    /**
     * Read on first use in `getOrderList`. If the extra is missing this is null, and the `!!`
     * there throws.
     */
    val transportHeadUuid by lazy { intent.getStringExtra("transportHeadUuid") }

    /**
     * Null until a response with data arrives. Each click handler checks it, so taps before
     * loading finishes do nothing, apart from the phone call, which receives null.
     */
    var orderModel: TransPostMainModel? = null

    override fun getLayout(): Int {
        return R.layout.activity_transport_main_order
    }

    override fun initView() {
        super.initView()
        initBlueTop("查看主单")
    }

    override fun initData() {
        super.initData()
        getOrderList()
    }

    override fun initEvent() {
        super.initEvent()
        btn_go_map.setOnClickListener {
            if (orderModel != null) {
                if (orderModel!!.transDeliveryList != null) {
                    var intent = Intent(this, LineMapActivity::class.java)
                    val bundle = Bundle()
                    // The delivery list goes into the Bundle as a `Serializable` under "address",
                    // and the mileage goes in as text under "km".
                    bundle.putSerializable("address", orderModel!!.transDeliveryList as Serializable)
                    bundle.putString("km", orderModel!!.mileageTotal.toString())
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
        ll_detail_address.setOnClickListener {
            if (orderModel != null) {
                if (orderModel!!.addressList != null) {
                    var addressList = orderModel!!.addressList
                    // The dialog shows the full address list, while the header shows only the
                    // first and last entries.
                    val dialog = TransportAddressDialog(this)
                    dialog.setData(addressList)
                    dialog.show()
                }
            }
        }

        tv_carrier_name.setOnClickListener {
            callPhone(this, orderModel?.dispatcherPhone)
        }
    }

    fun getOrderList() {
        mStateView.showLoading()
        val params: MutableMap<String, String> = HashMap()
        params["transportHeadUuid"] = transportHeadUuid!!
        ViseHttp.POST(NetService.mainTransportV3())
            .setJson(HttpUtil.postJson(params))
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .request(object : Response<BaseModel<TransPostMainModel>>() {
                override fun onResponse(model: BaseModel<TransPostMainModel>?) {
                    val modelData: TransPostMainModel? = model?.data
                    // The qualified `this` stores the data on the activity's field, not on the
                    // anonymous `Response` object.
                    this@TransportMainOrderActivity.orderModel = modelData
                    setView(modelData)
                }

                override fun complete() {
                    mStateView.showContent()
                }
            })
    }

    private fun setView(data: TransPostMainModel?) {
        if (data != null) {
            tv_order_no.text = data.transportNo
            tv_carrier.text = data.carrierName
            tv_carrier_name.text = data.dispatcherName
            tv_car_info.text = data.carPlateNo + "\n" + data.carName
            tv_order_statue.text = data.orderStatusDesc
            val addressList: List<String> = data.addressList

            // With ["A","B","C"] the labels read "A" and "C". With ["A"] the second label is
            // cleared. An empty list leaves both labels unchanged.
            if (addressList.isNotEmpty()) {
                if (addressList.size > 1) {
                    tv_address_1.text = addressList[0]
                    tv_address_2.text = addressList[addressList.size - 1]
                } else if (addressList.size == 1) {
                    tv_address_1.text = addressList[0]
                    tv_address_2.text = ""
                }
            }

            //按订单状态设置状态标签样式
            when (data.orderStatus) {
                // Codes 0 and 30 share one style and 10 and 20 share another. Every other code,
                // including unknown ones, falls to the third style.
                0, 30 -> {
                    tv_order_statue.background =
                        ContextCompat.getDrawable(this, R.drawable.order_status_50_back)
                    tv_order_statue.setTextColor(Color.parseColor("#FF6057"))
                }
                10, 20 -> {
                    tv_order_statue.background =
                        ContextCompat.getDrawable(this, R.drawable.order_status_20_back)
                    tv_order_statue.setTextColor(Color.parseColor("#4BC651"))
                }
                else -> {
                    tv_order_statue.background =
                        ContextCompat.getDrawable(this, R.drawable.order_status_1_back)
                    tv_order_statue.setTextColor(Color.parseColor("#367EF5"))
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes only when request 1122 comes back with `RESULT_OK`. Other results leave the
        // screen open.
        if(requestCode == 1122 && resultCode == Activity.RESULT_OK){
            finish()
        }
    }
}
