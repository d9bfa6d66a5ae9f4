/*
 * Builds the settings screen: it shows the installed version and the image cache size, sends each
 * row tap to a dialog, a child screen or an action, and asks the server for version upgrade
 * information. initView fills the version label and starts an async cache-size read, initData
 * sends the version request, and initEvent connects every row to onClick. Cache clearing and size
 * reading share one path, showClearCache, which does the disk work on the IO dispatcher and writes
 * the label back on the main thread. A bus message with id 98 recreates the activity. The
 * lifecycle overrides wrap the base calls in tracing hooks.
 */
package com.calrato.logistics.driver.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.dialog.DeleteAccountDialog
import com.calrato.logistics.driver.dialog.TipsDialog
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.MessageSocket
import com.calrato.logisticsmerchant.mode.beans.AppUpdateCheckResponseBean as VersionControllModel
import com.calrato.logistics.driver.myinterface.OnCancelListener
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.DeviceUtil
import com.calrato.logistics.driver.utils.GlideCacheUtil
import com.calrato.logistics.driver.utils.Utils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.vise.xsnow.http.ViseHttp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingActivity :BaseActivity(), View.OnClickListener {
    /**
     * Exposed as a plain Java field for the tracing hooks; nothing in this class reads or writes
     * it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun initView() {
        super.initView()
        initBlueTop(getString(R.string.setting_title))
        // Prefixes the version name with V, so 2.3.1 shows as V2.3.1; updateTips may later replace
        // this text with the server's version name.
        findViewById<TextView>(R.id.tv_version_name).text = "V" + Utils.getAppVersionName(this)
        // The default isClear is false, so this only reads the current cache size into the label.
        showClearCache()
    }

    override fun initData() {
        super.initData()
        getVersionData()
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener(this) //清除缓存
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(this) //退出登录
        findViewById<TextView>(R.id.tv_text_style).setOnClickListener(this) //字体设置
        findViewById<LinearLayout>(R.id.ll_about_us).setOnClickListener(this) //关于我们
        findViewById<TextView>(R.id.tv_help).setOnClickListener(this) //帮助与反馈
        findViewById<TextView>(R.id.tv_update_psw).setOnClickListener(this) //修改密码
        findViewById<TextView>(R.id.tv_update_phone).setOnClickListener(this) //变更手机号
        findViewById<TextView>(R.id.tv_agument_mana).setOnClickListener(this) //用户协议与政策
        findViewById<TextView>(R.id.tv_del_account).setOnClickListener(this) //注销账号
        // This last row opens a fixed page in the in-app web view, as shown in onClick.
        findViewById<LinearLayout>(R.id.ll_icp).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // The enter and exit hooks bracket the dispatch. An id that is not listed falls through
        // the when, and only the hooks run.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.ll_clear_cache -> {
                clearCache()
            }
            R.id.tv_logout -> {
                logout()
            }
            R.id.tv_text_style -> {
                settingFontSize()
            }
            R.id.ll_about_us -> {
                getVersion(1)
            }
            R.id.tv_help -> {
                goHelp()
            }
            R.id.tv_update_psw -> {
                startActivity(Intent(this@SettingActivity, ChangePswActivity::class.java))
            }
            R.id.tv_update_phone -> {
                startActivity(Intent(this@SettingActivity, UpdatePhoneActivity::class.java))
            }
            R.id.tv_agument_mana -> {
               startActivity(Intent(this@SettingActivity, UserProtocolActivity::class.java))
            }
            R.id.tv_del_account -> {
                delAccount()
            }
            R.id.ll_icp -> {
                // Uses the same webview_url_extra key that goPrivacy uses to pass an address.
                startActivity(Intent(this@SettingActivity, DSWebViewActivity::class.java).putExtra("webview_url_extra", "https://beian.miit.gov.cn/"))
            }

        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * 注销账号
     */
    private fun delAccount() {
        // Nothing here waits for the dialog's outcome; the method returns as soon as the dialog is
        // shown.
        DeleteAccountDialog(this).show()
    }

    /**
     * 帮助与反馈
     */
    private fun goHelp() {
        startActivity(Intent(this,FeedbackActivity::class.java))
    }

    /**
     * 在网页中打开链接
     */
    private fun goPrivacy(url: String) {
        // The address is passed in the webview_url_extra extra, the same key onClick uses for the
        // fixed page.
        startActivity(
            Intent(
                this,
                DSWebViewActivity::class.java
            ).putExtra("webview_url_extra", url)
        )
    }

    /**
     * 设置字体的大小
     */
    private fun settingFontSize() {
        startActivity(Intent(this,TextSizeShowActivity::class.java))
    }

    /**
     * 清除缓存
     */
    private fun clearCache() {
        // The cache is cleared only after the user confirms; cancelling leaves both the cache and
        // its size label unchanged.
        val tipsDialog = TipsDialog(this)
        tipsDialog.setMessage(getString(R.string.setting_tv_1))
        tipsDialog.setConfirmClickListener(object : OnConfirmListener{
            override fun confirmListener(view: View) {
                try{
                    //清除缓存
                    showClearCache(true)
                    // The dialog closes right away, while the clear is still running in the
                    // background; the label updates when the coroutine resumes.
                    tipsDialog.dismiss()
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        })
        // The cancel listener is empty, so cancelling does nothing beyond what the dialog does
        // itself.
        tipsDialog.setCancelClickListener(object : OnCancelListener{
            override fun cancelListener(view: View) {
            }
        })
        tipsDialog.show()
    }

    /**
     * The coroutine starts on the main dispatcher. The IO block optionally clears the image cache
     * and then returns the cache size as display text. Clearing comes before the size read, so the
     * text reflects the cleared state. Any exception, whether from the IO work or the view lookup,
     * is caught and ignored, and the label keeps its previous text.
     */
    private fun showClearCache(isClear : Boolean = false){
        MainScope().launch {
            try{
                // withContext returns the value of the block's last expression, the size string,
                // as tipStr.
                val tipStr = withContext(Dispatchers.IO){
                    if(isClear){
                        GlideCacheUtil.getInstance().clearImageAllCache(BaseApplication.getInstance())
                    }
                    GlideCacheUtil.getInstance().getCacheSize(BaseApplication.getInstance())

                }
                // This runs back on the main dispatcher, which view updates require.
                findViewById<TextView>(R.id.tv_clear_cache).text = tipStr
            }catch (e : Exception){

            }
        }

    }

    /**
     * 退出登录
     */
    private fun logout() {
        // Unlike clearCache, this sets no cancel listener.
        val dialog = TipsDialog(this)
        dialog.setMessage(getString(R.string.setting_tv_2))
        dialog.setConfirmClickListener(object : OnConfirmListener {
            override fun confirmListener(view: View) {
                //退出登录
                dialog.dismiss()
                // Called after dismiss, so the dialog is already closed when loginOut runs.
                loginOut()

            }
        })
        dialog.show()
    }

    override fun rxBusCall(st: MessageSocket?) {
        super.rxBusCall(st)
        // Only message id 98 is acted on. Any other id, or a null message, gets only the base
        // handling.
        if(st?.id == 98){
            recreate()
        }
    }

    /*
    检查是否是要升级
     */
    fun getVersionData() {
        // The same map is passed both to the header builder and to the JSON body.
        val params = HashMap<String, Any>()
        params["apkType"] = "Android"
        params["category"] = "sjb"
        // Sends the numeric version code, not the display name shown in the label.
        params["version"] = DeviceUtil.getVersionCode(this)
        ViseHttp.POST("/api-app-manage/version/getVersionUpgradeInfo") //请求地址
            .addHeaders(HeaderUtil.getGlobalHeader(params))
            .setJson(HttpUtil.postJson(params))
            .request(object : Response<BaseModel<List<VersionControllModel>>>() {

                override fun onResponse(model: BaseModel<List<VersionControllModel>>?) {
                    // A null model or an empty list leaves the V-prefixed label from initView.
                    // Only the first entry of the list is used.
                    if (model != null) {
                        val data = model.getData() as List<VersionControllModel>
                        if (data.isNotEmpty()) {
                            updateTips(data[0])
                        }
                    }

                }

                // No loading state was shown for this request, so there is nothing to restore
                // here.
                override fun complete() {

                }
            })
    }

    /**
     * Adds the back_red_round drawable on the left of the version label and replaces its text with
     * the server's versionName. This text does not get the V prefix that initView adds.
     */
    private fun updateTips(model: VersionControllModel) {
        setDrawLeft(findViewById<TextView>(R.id.tv_version_name), R.drawable.back_red_round)
        findViewById<TextView>(R.id.tv_version_name).text = model.versionName
    }

    override fun getLayout(): Int {
        return R.layout.activity_setting
    }

    public override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, so the base setup falls inside the traced span,
        // and the end mark comes after it.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Only delegates to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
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

    /**
     * Returning true subscribes this screen to bus messages, which is how rxBusCall receives id
     * 98.
     */
    override fun shouldRegisterRxBusCall(): Boolean {
        return true
    }

}
