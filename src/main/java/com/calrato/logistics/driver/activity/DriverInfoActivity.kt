/*
 * Shows a driver's pending registration details and sends the driver onward once the application
 * is approved. initView sets up the logout confirmation, pull-to-refresh and the details tile,
 * reads driverApplyUuid from the launching intent, then calls refreshInfo. refreshInfo posts to
 * the apply-info endpoint. A "PASS" status replaces this screen with MainActivity, and any other
 * status is rendered by setUserInfo with masked phone and ID numbers. The details tile opens a web
 * page through GOTO, and the lifecycle overrides only wrap the base calls with NBS tracing hooks.
 */
package com.calrato.logistics.driver.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calrato.logistics.driver.MainActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.dialog.TipsDialog
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.DriverApplyBaseInfo
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.GlideCircleWithBorder
import com.calrato.logistics.driver.utils.GlideUtil
import com.calrato.logistics.driver.utils.StateBarUtils
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.library.config.GlobalUser
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.vise.xsnow.http.ViseHttp

class DriverInfoActivity : BaseActivity(),View.OnClickListener {
    /**
     * Trace handle read by the NBS instrumentation; nothing in this class assigns it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        StateBarUtils.setStateBarTranslucent(this)

        // The phone-edit arrow is hidden, so on this screen the phone number is read-only.
        findViewById<ImageView>(R.id.iv_editphone_right).visibility= View.GONE
        // Logout goes through a TipsDialog: the dialog is dismissed and the inherited loginOut
        // runs only after the user confirms.
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            val dialog = TipsDialog(this)
            dialog.setMessage(getString(R.string.setting_tv_2))
            dialog.setConfirmClickListener(object : OnConfirmListener {
                override fun confirmListener(view: View) {
                    dialog.dismiss()
                    loginOut()
                }
            })
            dialog.show()
        }
        // Read before refreshInfo at the end of initView and before any tile click builds its
        // link; when the extra is absent the value stays null and refreshInfo sends no applyUuid.
        driverApplyUuid=intent.getStringExtra("driverApplyUuid")
        // Pull-to-refresh reloads the same data, and onResponse turns the spinner off whatever the
        // outcome.
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            refreshInfo()
        }
        findViewById<ConstraintLayout>(R.id.cl_startInfo).setOnClickListener {
            GOTO("/app-transport-order/#/registration/driverDetails?driverApplyUuid="+driverApplyUuid)
        }
        refreshInfo()
    }
    var driverApplyUuid:String?=null
    /**
     * Joins the currently selected web base URL from GlobalUser with a path such as the
     * driverDetails route, and opens the result in DSWebViewActivity under the "webview_url_extra"
     * key.
     */
    private fun GOTO(link: String){
        val webUrl = GlobalUser.getCurrentSelectWebUrl() + link
        val intent = Intent(this, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", webUrl)
        startActivity(intent)
    }

    /**
     * Holds only the instrumentation enter/exit calls; clicks on this screen are handled by the
     * lambdas set in initView.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Sends platform "SJAPP" plus applyUuid when it is known; the global Authorization header is
     * removed and headers are rebuilt from the same params by HeaderUtil, so the request does not
     * carry the global token.
     */
    fun refreshInfo() {

        val params: MutableMap<String, String> = HashMap()
        params["platform"] = "SJAPP"
        driverApplyUuid?.let { params["applyUuid"] = it }
        ViseHttp.POST(NetService.getAppDriverApplyBaseInfo())
            .removeGlobalHeader("Authorization")
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(object : Response<BaseModel<DriverApplyBaseInfo>>() {
                override fun onResponse(model: BaseModel<DriverApplyBaseInfo>?) {
                    try {
                        // Stopped before any branch, so a null model, a failure message or an
                        // exception all leave the spinner idle.
                        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                        if (null != model && model.isSuccess) {
                            // Only the exact string "PASS" counts as approved; finishing this
                            // activity means Back does not return here.
                            if("PASS"==model!!.data.approvalStatus){
                                val intent = Intent(
                                    this@DriverInfoActivity,
                                    MainActivity::class.java
                                )
                                startActivity(intent)
                                finish()
                            }else{
                                setUserInfo(model!!.data)
                            }
                        } else if (model != null) {
                            XToastUtils.show(model.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {}
            })
    }

    private fun setUserInfo(data: DriverApplyBaseInfo) {
        findViewById<TextView>(R.id.tv_user_name).setText(data.name)
        findViewById<TextView>(R.id.tv_account).setText(
            UserConfig.getInstance().adAccount
        )
        var mHead_url:String = data.headProtraitUrl
        if (!mHead_url.lowercase().startsWith("http")) {
            mHead_url = BaseApplication.getInstance().imageApiUrl + "/image/" + data.headProtraitUrl
        }
        // The icon's current drawable serves as the placeholder, so a refresh doesn't flash empty;
        // the bitmap is circle-cropped and then given a 2-wide white border.
        Glide.with(this).asBitmap()
            .placeholder(findViewById<ImageView>(R.id.img_user_icon).getDrawable())
            .load(GlideUtil.withHeaderUrl(mHead_url))
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .transform(GlideCircleWithBorder(this, 2, Color.parseColor("#FFFFFF")))
            .into(findViewById<ImageView>(R.id.img_user_icon))

        // A value that already contains "*" is shown as is. Otherwise characters 3 to 6 become
        // "****", so 12345678901 shows as 123****8901; a string shorter than 7 characters throws.
        if (data.phone.contains("*")) {
            findViewById<TextView>(R.id.tv_phone).setText(data.phone)
        } else {
            findViewById<TextView>(R.id.tv_phone).setText(
                data.phone.replaceRange(3, 7,"****")
            )
        }
        // Characters 3 to 14 are replaced by five stars, so an 18-character value
        // ABC123456789012XYZ shows as ABC*****XYZ; a string shorter than 15 characters throws.
        if (data.idNumber.contains("*")) {
            findViewById<TextView>(R.id.tv_id_card).setText(data.idNumber)
        } else {
            findViewById<TextView>(R.id.tv_id_card).setText(
                data.idNumber.replaceRange(3, 15,"*****")
            )
        }

    }
    override fun initView() {
        super.initView()
    }

    override fun initData() {
        super.initData()
    }

    override fun getLayout(): Int {
        return R.layout.activity_mine
    }
    /**
     * Starts the NBS trace before super.onCreate and marks the end of creation after it.
     */
    public override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(i: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(i, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
