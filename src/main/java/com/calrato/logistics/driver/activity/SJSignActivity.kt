/*
 * Shows a signing screen whose button either opens a signing link or, when no link was passed in,
 * counts down from 10 seconds before letting the driver fetch one from the server. The link
 * arrives through the "data" extra set by start and lives in signUrl, which gotoSign may later
 * fill and goToLink copies and opens. Every onResume posts the account to the driver-info service,
 * saves the returned user fields in UserConfig, reruns setTimer and closes the screen when
 * signStatus is "2". countDown, r and handler are shared by setTimer, the countdown Runnable,
 * gotoSign and onStop.
 */
package com.calrato.logistics.driver.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.UserInfoModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logisticsmerchant.utils.OpenBrowserUtil
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.utils.ClipboardUtils
import com.vise.xsnow.http.ViseHttp

class SJSignActivity : BaseActivity() {
    /**
     * The single self-reposting countdown Runnable, kept so that setTimer can remove it before
     * making a new one and onStop can stop it.
     */
    private var r: Runnable? = null
    private var signUrl:String?=null
    /**
     * Seconds left before fetching a link is allowed; the Runnable lowers it, gotoSign checks it,
     * and it is set to 0 once a link exists.
     */
    var countDown = 10
    var handler= Handler()
    companion object{
        fun start(
            activity: Activity,
            signUrl: String?) {
            val intent = Intent(activity, SJSignActivity::class.java)
            // With an empty link no extra is added, so onCreate reads null and setTimer takes the
            // countdown branch.
            if (!TextUtils.isEmpty(signUrl)) intent.putExtra("data", signUrl)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try{
            // A String is Serializable, so the extra reads back directly; it is null when start
            // added none.
            signUrl= intent.getSerializableExtra("data") as String?
            Utils.setStateBarTranslucent(this)
            setTimer()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    private fun setTimer(){
        // The countdown runs while there is no link; with no time left it shows "去签约" and the
        // button fetches a link. Otherwise the link row is shown and both views open the link.
        if (TextUtils.isEmpty(signUrl)){
            findViewById<LinearLayout>(R.id.ll_signlink_url).visibility=View.GONE
            findViewById<TextView>(R.id.tv_gotosign).setOnClickListener{
                gotoSign()
            }
            findViewById<TextView>(R.id.tv_gotosign).setBackgroundColor(Color.parseColor("#A4C3F6"))
            // setTimer runs again after every driver-info response, so the queued Runnable is
            // removed first; otherwise two countdowns would tick at once and count down twice as
            // fast.
            if (r!=null) handler.removeCallbacks(r!!)
            r= Runnable {
                try{
                    if (countDown>0){
                        // Reposting before the decrement gives one tick per second: the button
                        // shows "10 秒", then "9 秒" and so on; the tick that shows "1 秒" leaves
                        // countDown at 0, and the next tick shows "去签约" without reposting.
                        r?.let { handler.postDelayed(it,1000) }
                        findViewById<TextView>(R.id.tv_gotosign).setText(countDown.toString()+" 秒")
                        findViewById<TextView>(R.id.tv_gotosign).setBackgroundColor(Color.parseColor("#A4C3F6"))
                        countDown--
                    }else{
                        findViewById<TextView>(R.id.tv_gotosign).setText("去签约")
                        findViewById<TextView>(R.id.tv_gotosign).setBackgroundColor(Color.parseColor("#1837B0"))
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // The first tick runs on the next pass of the main loop; the line below sets the text
            // at once so the button is not empty until then.
            handler.postDelayed(r!!,0)
            findViewById<TextView>(R.id.tv_gotosign).setText(countDown.toString()+" 秒")
        }else{
            // A countdown tick still queued from an earlier call then takes its else branch and
            // stops reposting.
            countDown=0
            findViewById<TextView>(R.id.tv_gotosign).setText("去签约")
            findViewById<TextView>(R.id.tv_gotosign).setBackgroundColor(Color.parseColor("#1837B0"))
            findViewById<LinearLayout>(R.id.ll_signlink_url).visibility=View.VISIBLE
            // OR-ing with the existing flags adds the underline while keeping the flags the view
            // already has.
            findViewById<TextView>(R.id.tv_sign_link).paintFlags = Paint.UNDERLINE_TEXT_FLAG or findViewById<TextView>(R.id.tv_sign_link).paintFlags //下划线
            findViewById<TextView>(R.id.tv_sign_link).setOnClickListener {
                goToLink()
            }
            findViewById<TextView>(R.id.tv_gotosign).setOnClickListener{
                goToLink()
            }
        }
    }

    /**
     * Shows the toast, then copies signUrl to the clipboard and opens it in the browser; any
     * exception is only printed.
     */
    fun goToLink(){
        try{
            ToastUtils.showShort("链接已复制并浏览器打开")
            ClipboardUtils.copy(this,signUrl)
            OpenBrowserUtil.openBrowser(this,signUrl)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        getDriverInfoByPhone()
    }

    /**
     * UserConfig is updated and setTimer rerun whenever the body and its data are both present.
     */
    fun getDriverInfoByPhone() {
        val map = HashMap<String, String>()

        map["adAccount"] = UserConfig.getInstance().adAccount
        ViseHttp.POST(NetService.getDriverInfoByAdAccount())
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .setJson(HttpUtil.postJson(map))
            .request(object : Response<BaseModel<UserInfoModel>>() {
                override fun onResponse(body: BaseModel<UserInfoModel>?) {
                    val userInfoModel = body?.data
                    if (body != null && userInfoModel != null) {
                        if (body.isSuccess()){
                            if (TextUtils.isEmpty(userInfoModel.uuid)){
                                ToastUtil.show("用户信息异常，请重新登录")
                                loginOut()
                            }
                        }
                        UserConfig.getInstance().setUUID(userInfoModel.uuid)
                        UserConfig.getInstance().setUserName(userInfoModel.name)
                        UserConfig.getInstance().setSourceType(userInfoModel.sourceType)
                        setTimer()
                        // Putting the literal first keeps the comparison working when signStatus
                        // is null.
                        if ("2"==userInfoModel.signStatus)finish()
                    }
                }

                override fun complete() {

                }
            })
    }

    fun gotoSign(){//获取签约链接
        // The tick that shows "2 秒" already lowers countDown to 1, so a tap from that point on
        // goes ahead.
        if (countDown>1) return
        // The loading view stays up until complete() shows the content again.
        mStateView.showLoading()
        val map = HashMap<String, String>()
        map["adAccount"] = UserConfig.getInstance().adAccount
        ViseHttp.POST(NetService.signSafetyNotice())
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .setJson(HttpUtil.postJson(map))
            .request(object : Response<BaseModel<String>>() {
                override fun onResponse(body: BaseModel<String>?) {
                    // A null body ends here without a toast.
                    if (body == null) return
                    try{
                        if (body.isSuccess()&&!TextUtils.isEmpty(body.data)){
                            // The fetched link is stored first, because goToLink reads signUrl.
                            signUrl=body.data
                            goToLink()
                        }else{
                            ToastUtil.show(body.msg)
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                override fun complete() {
                    mStateView.showContent()
                }
            })
    }

    override fun onStop() {
        super.onStop()
        try{
            // Stops the countdown once the screen is hidden; the next onResume starts it again
            // through the driver-info response.
            handler.removeCallbacks(r!!)
            // Passing null clears every callback and message still queued on this handler.
            handler.removeCallbacksAndMessages(null)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //如果是返回键,直接返回到桌面
            // Back sends the whole task to the background instead of finishing and is consumed.
            // Other keys go to super.
            this.moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * BaseActivity inflates this layout, which must contain the views that setTimer looks up.
     */
    override fun getLayout(): Int=R.layout.sign_activity
}
