/*
 * Hosts a panel of buttons that each trigger one manual action. These switch the base state view
 * between content and loading, open the camera or gallery through PhotoUtil, and launch
 * ScanActivity once permissions are granted. Others log a device identifier, post a fixed order
 * request and log the reply, or open DSWebViewActivity at a typed URL. Picked images and scan
 * results come back through onActivityResult, where the request code decides which view is
 * updated.
 */
package com.calrato.logistics.driver.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.PhotoUtil
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.tbruyelle.rxpermissions3.RxPermissions
import com.vise.xsnow.http.ViseHttp
import com.zhihu.matisse.Matisse

import java.io.File

class TestActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_test
    }

    private fun getLocation() {
    }

    override fun initView() {
        super.initView()

    }

    override fun initEvent() {
        super.initEvent()
        // mStateView comes from BaseActivity. bt1 and bt2 switch it directly, and bt6 reaches the
        // same showLoading call through httpTest.
        findViewById<Button>(R.id.bt1).setOnClickListener(View.OnClickListener {
            mStateView.showContent()
        })
        findViewById<Button>(R.id.bt2).setOnClickListener(View.OnClickListener {
            mStateView.showLoading()
        })
        findViewById<Button>(R.id.bt3).setOnClickListener(View.OnClickListener {
            PhotoUtil.openCamera(this)
        })
        findViewById<Button>(R.id.bt4).setOnClickListener(View.OnClickListener {
            PhotoUtil.openGallery(this)
        })
        findViewById<Button>(R.id.bt5).setOnClickListener(View.OnClickListener {

            // RxPermissions.request emits one combined Boolean for all three permissions. The
            // scanner therefore starts only when every one is granted, and a denial of any of them
            // does nothing.
            RxPermissions(this).request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe { x: Boolean? ->
                if (x!!) {
                    // 0x113 is the same request code that onActivityResult matches to write the
                    // scanned text into bt5's label.
                    startActivityForResult(Intent(this, ScanActivity::class.java), 0x113)
                }
            }

        })
        findViewById<Button>(R.id.bt6).setOnClickListener(View.OnClickListener {
            httpTest()

        })
        findViewById<Button>(R.id.bt7).setOnClickListener(View.OnClickListener {
            monthFinishOrder()
        })
        findViewById<Button>(R.id.bt8).setOnClickListener {
            // Writes the string stored under the ANDROID_ID key to the error log under a fixed
            // tag.
            Log.e(">>>>>>>>>>>>>>>>>>>>>>>",Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID))
        }
        findViewById<Button>(R.id.btn_web).setOnClickListener(View.OnClickListener {
            var et = findViewById<EditText>(R.id.et_url)
            var url = et.text
            // TextUtils.isEmpty treats both null and zero-length text as empty, so an empty field
            // opens nothing. Otherwise the text is passed as a string under the webview_url_extra
            // key.
            if (!TextUtils.isEmpty(url)) {
                val intent = Intent(this, DSWebViewActivity::class.java)
                intent.putExtra("webview_url_extra", url.toString())
                startActivity(intent)
            }
        })
    }

    /**
     * Sends a POST through ViseHttp to the relative path joined with the host given to baseUrl,
     * with a cookie header and a form-urlencoded Content-Type. The body is a literal JSON string
     * whose extId and checkExt values are themselves escaped JSON strings.
     */
    fun monthFinishOrder() {
        val baseUrl: String = "https://m.you.163.com/"

        ViseHttp.POST("xhr/order/init.json?csrf_token=CSRF_TOKEN_PLACEHOLDER")
                .addHeader(
                        "cookie",
                        "COOKIE_PLACEHOLDER"
                )
                .addHeader(
                        "Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8"
                )
                .baseUrl(baseUrl)
                .setJson(
                    "{\"count\":0,\"purchaseType\":1,\"scene\":1,\"orderId\":0,\"layawayId\":0,\"orderCart\":{\"cartGroupList\":[" +
                            "{\"promId\":0,\"promSatisfy\":false,\"giftItemList\":null,\"addBuyItemList\":null," +
                            "\"cartItemList\":[{\"uniqueKey\":null,\"skuId\":3593105,\"count\":1,\"source\":0,\"sources\":[]," +
                            "\"isPreSell\":false,\"extId\":\"{\\\"proDiscountExtId\\\":\\\"1\\\",\\\"cartExtId\\\":\\\"0\\\"}\"," +
                            "\"type\":0,\"cartDepositVO\":null,\"services\":[],\"checkExt\":\"{\\\"firstOrderRefundExtId\\\":\\\"true\\\"}\"}]}]},\"incognito\":false}"
                )
                .request(object : Response<BaseModel<*>>() {
                    // The reply model is serialized back to JSON through NBSGsonInstrumentation
                    // only for logging. Its data is then read as a list, and the same model is
                    // logged a second time when that list is non-empty.
                    override fun onResponse(model: BaseModel<*>?) {
                        Log.e("================", "================")
                        Log.e("================", NBSGsonInstrumentation.toJson(Gson(), model))
                        var list = model?.data as List<*>?
                        if (list != null && !list.isEmpty()) {
                            Log.e("================", "================")
                            Log.e("================", NBSGsonInstrumentation.toJson(Gson(), model))
                        }
                    }

                    override fun complete() {

                    }
                })
    }

    private fun httpTest() {
        mStateView.showLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 273 and 274 are handled identically. The first path from Matisse.obtainPathResult
        // is taken, its file length in bytes is logged, and Glide loads it into the img view.
        if ((requestCode == 273 || requestCode == 274) && resultCode == Activity.RESULT_OK
        ) {
            val result = Matisse.obtainPathResult(data)[0]
            Log.e("==============", File(result).length().toString())
            Glide.with(this)
                .load(result)
                .into(findViewById<ImageView>(R.id.img))
        }
        // A result for 0x113, the scan started from bt5, carries its text under qr_code_extra, and
        // that text replaces the bt5 label.
        if (requestCode == 0x113 && resultCode == Activity.RESULT_OK) {
            val stringExtra = data!!.getStringExtra("qr_code_extra")
            findViewById<Button>(R.id.bt5).text = stringExtra
        }
    }
}
