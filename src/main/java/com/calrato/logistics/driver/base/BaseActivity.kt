/*
 * Base activity that screens extend, giving them a fixed creation order and shared helpers: an
 * optional state view, an optional event-bus subscription, phone calls behind a runtime
 * permission, version checks that download and install an update APK, a font-scale override,
 * keyboard hiding on outside touches, and logout. onCreate calls the subclass hooks in a set
 * order, and the bus observable it registers is kept in a field so onDestroy can unregister it
 * under the same key. An update runs getVersion, then showVersionDialog, then updata, downApk, the
 * download callback and finally installApk. updata must run before downApk, because downApk reads
 * the callback field that updata fills.
 */
package com.calrato.logistics.driver.base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.LoginActivity
import com.calrato.logistics.driver.dialog.TipsDialog
import com.calrato.logistics.driver.dialog.UpdataDialog
import com.calrato.logistics.driver.dialog.VersionControllDialog
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.MessageSocket
import com.calrato.logisticsmerchant.mode.beans.AppUpdateCheckResponseBean as VersionControllModel
import com.calrato.logistics.driver.myinterface.OnCancelListener
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.report.ReportLocationManager
import com.calrato.logistics.driver.update.UpdateActivity
import com.calrato.logistics.driver.update.UpdateTipBean
import com.calrato.logistics.driver.utils.DeviceUtil
import com.calrato.logistics.driver.utils.RxBus
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.UserConfig
import com.calrato.logistics.driver.utils.Utils
import com.calrato.logistics.driver.widget.stataview.StateView
import com.calrato.logisticsmerchant.utils.StorageUtils
import com.calrato.wps.application.widget.PermissionPop
import com.maning.updatelibrary.InstallUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import com.vise.xsnow.http.ViseHttp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlin.system.exitProcess

/**
 * Subclasses supply getLayout and override only the open hooks they need; everything else is
 * inherited behaviour.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Set only when shouldStateView returns true; a subclass that returns false must never touch
     * this field.
     */
    lateinit var mStateView: StateView
    lateinit var updataDialog: UpdataDialog
    /**
     * Holds the bus subscription source so onDestroy can unregister it; it stays null when the
     * subclass does not opt in.
     */
    var observable: Observable<*>? = null

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is set, so a subclass can change window settings that must be
        // applied before inflation.
        contentViewInflateBefore()
        setContentView(getLayout())
        if (shouldStateView()) {
            // Injected after setContentView, because the state view needs the inflated layout to
            // attach to.
            mStateView = StateView.inject(this, true)
        }
        // Both initView overloads always run, the Bundle one first, so a subclass may override
        // either one.
        initView(savedInstanceState)
        initView()
        initData()
        initEvent()
        if (shouldStateView()) {
            // The retry listener is attached only after the init hooks, and it forwards to the
            // reTry hook.
            mStateView.setOnRetryClickListener { reTry() }
        }
        // Registration is opt-in and happens last, so no events arrive before the views and data
        // are ready.
        if (shouldRegisterRxBusCall()) {
            registerRxBusCall()
        }
    }

    private fun registerRxBusCall() {
        // Keyed by the simple class name; onDestroy must unregister with exactly the same key.
        observable = RxBus.getInstance().register(
            javaClass.getSimpleName(),
            MessageSocket::class.java
        )
        // Events are delivered on the main thread and cast to MessageSocket before they reach the
        // rxBusCall hook.
        observable?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(Consumer<Any?> { o -> rxBusCall(o as MessageSocket) })
    }

    //上方返回
    open fun initTop(title:String) { //上方返回
        // An empty title leaves the layout's own title text as it is; the back view always
        // finishes the activity.
        var top_left_tv = findViewById<View>(R.id.top_left_tv_app) as TextView
        if (title.length>0) {
            val top_tittle_tv = findViewById<View>(R.id.top_tittle_tv) as TextView
            top_tittle_tv.text = title
        }
        top_left_tv.setOnClickListener {  finish()}
    }

    /**
     * Same as initTop but looks up a different back view id, so the layout must contain that id.
     */
    open fun initBlueTop(title:String) {
        val top_left_tv = findViewById<View>(R.id.top_left_img) as TextView
        if (title.length > 0) {
            val top_tittle_tv = findViewById<View>(R.id.top_tittle_tv) as TextView
            top_tittle_tv.text = title
        }
        top_left_tv.setOnClickListener { finish() }
    }

    protected abstract fun getLayout(): Int

    /**
     * Returning false skips both the state-view injection and the retry wiring.
     */
    open fun shouldStateView(): Boolean {
        return true
    }

    open fun initView() {}

    open fun initView(savedInstanceState:Bundle?) {}

    open fun initData() {}

    open fun initEvent() {}

    override fun onResume() {
        super.onResume()
        // Resets the application-wide refreshCount each time any screen comes to the front.
        BaseApplication.instance.refreshCount = 0
        //日志上报页面浏览
        ReportLocationManager.getInstance().logPage(this)
    }

    override fun onPause() {
        super.onPause()
        if (shouldStateView()) {
            // Returns the state view to its content whenever the screen pauses, but only for
            // screens that use one.
            mStateView.showContent()
        }
    }

    override fun onDestroy() {
        try {
            // Unregisters with the key used at registration; any exception is swallowed so the
            // request cancelling and super.onDestroy below still run.
            if (observable != null) {
                RxBus.getInstance()
                    .unregister(javaClass.getSimpleName(), observable!!)
            }
        } catch (e: Exception) {
        }
        //取消所有请求
        ViseHttp.cancelAll()
        // super.onDestroy is called last, after the bus and network cleanup.
        super.onDestroy()
    }

    /**
     * Created lazily by showSettingDialog and then reused for every later denial.
     */
    var mPermissionDialog:AlertDialog? = null

    open fun reTry(){}
    open fun contentViewInflateBefore(){}

    /**
     * Defaults to false; override it to return true to receive bus events through rxBusCall.
     */
    open fun shouldRegisterRxBusCall():Boolean { return false }

    open fun rxBusCall(message: MessageSocket?){}

    /**
     * The fragment argument must be non-null, because it is dereferenced before the try block. An
     * explanation popup is shown first and dismissed as soon as the permission result arrives.
     */
    open fun callPhone(fragment:FragmentActivity?,url:String?){
        var permissions=RxPermissions(fragment!!)
        try {
            var permissionPop= PermissionPop()
            permissionPop.showPermissionPopWindow(this,this,"拨打电话权限使用说明","获取您的拨打电话权限，用于联系客服")

            permissions
                .requestEachCombined(android.Manifest.permission.CALL_PHONE)
                .subscribe {
                    try {
                        permissionPop?.dismiss()
                        if (it.granted){//允许授予权限
                            if (url!=null){
                                // A URL that already contains "tel:" is used unchanged; otherwise
                                // the scheme is added, so "12345" becomes "tel:12345". A null URL
                                // does nothing, even when the permission is granted.
                                if (url.contains("tel:")) {
                                    startActivity(
                                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    )
                                }else{
                                    startActivity(
                                        Intent(Intent.ACTION_VIEW, Uri.parse("tel:$url"))
                                    )
                                }
                            }
                        }else{
                            // A denial with no rationale to show means the user chose not to be
                            // asked again, so only the app-settings route is left.
                            if (!it.shouldShowRequestPermissionRationale) {//点击不再提醒的时候执行,弹出设置Dialog
                                showSettingDialog(fragment)
                            }
                        }

                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }
        }catch (e:Exception){

        }
    }

    /**
     * 弹出设置dialog
     */
    open fun showSettingDialog(fragment:FragmentActivity){
        val packgeName = fragment.packageName
        // The dialog is built once per activity, and its settings button opens this package's
        // details page.
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(fragment)
                .setMessage(getString(R.string.permission_open_tips))
                .setPositiveButton(getString(R.string.setting_title)) { dialog, which ->
                    val uri = Uri.parse("package:$packgeName")
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    startActivity(intent)
                }
                .setNegativeButton(getString(R.string.cancel_tv)) { dialog, which -> mPermissionDialog!!.dismiss() }
                .create()
        }
        // It is shown only when it is not already visible, so repeated denials do not stack
        // dialogs.
        if (mPermissionDialog != null) {
            if (!mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.show()
            }
        }
    }

    open fun notUpdate(){}

    override fun attachBaseContext(newBase: Context) {
        // Only API 25 and above get a configuration context with the custom font scale; older
        // versions attach the base context unchanged.
        if(Build.VERSION.SDK_INT>24) {
            var configuration = newBase.resources.configuration
            // The stored setting is divided by ten, so a stored 10 gives a scale of 1.0.
            val newFontScale = (UserConfig.getInstance().getFontSizeScale() / 10).toFloat()
            configuration.fontScale = newFontScale//1 为系统默认字体大小
            // Scales below 1 are raised to 1, so any stored value under 10 still shows text at the
            // default size.
            if (configuration.fontScale < 1f) configuration.fontScale = 1f
            val context = newBase.createConfigurationContext(configuration)
            super.attachBaseContext(context)
        }else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Type 1 is the manual check: it shows a toast when there is nothing new and always shows the
     * dialog when an update exists.
     */
    fun getVersion(type:Int) {
        // The same map is sent both as the JSON body and to build the headers.
        val map: MutableMap<String?, Any?> = HashMap()
        map["apkType"] = "Android"
        map["category"] = "sjb"
        map["version"] = DeviceUtil.getVersionCode(this)
        ViseHttp.POST("/api-app-manage/version/getVersionUpgradeInfo")
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .setJson(HttpUtil.postJson(map))
            .request(object : Response<BaseModel<List<VersionControllModel>>?>() {
                override fun onResponse(model: BaseModel<List<VersionControllModel>>?) {
                    // A null response is ignored without any message.
                    if (model==null) return
                    // Only the first entry of the returned list is used.
                    if (model.data.isNotEmpty()) {
                        showVersionDialog(model.data[0], type)
                    } else {
                        // An empty result is silent for automatic checks and shows a toast only
                        // for the manual one.
                        if (type==1) {
                            ToastUtil.show(getString(R.string.no_update_tips))
                        }
                    }
                }

                override fun complete() {}
            })
    }


    /**
     * Reads the upgrade flag from a static file and either opens the update screen or calls the
     * notUpdate hook.
     */
    fun getUpdateTip() {
        // The upgrade configuration is a static file on the web host of the chosen environment.
        ViseHttp.GET(BaseApplication.getInstance().webUrlHost + "/app_upgrade/upgradeconfiguration.json")
            .request(object : Response<BaseModel<UpdateTipBean>?>() {
                override fun onResponse(model: BaseModel<UpdateTipBean>?) {
                    try {
                        val dto = model?.data?.sjapp
                        // The update screen opens only when the sjapp entry exists and isUpdateIng
                        // is true. Every other case, including a missing model or data, calls
                        // notUpdate, and exceptions are printed and swallowed.
                        if (dto != null && dto.isUpdateIng) {
                            startUpdate(dto)
                        }else {
                            notUpdate()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun complete() {}
            })

    }


    /**
     * Open so subclasses can replace how the update screen is started.
     */
    open fun startUpdate(xhrappDTO:UpdateTipBean.XhrappDTO) {
        UpdateActivity.start(this, xhrappDTO)
    }

    /**
     * 升级
     */
    fun showVersionDialog(
        versionControllModel: VersionControllModel,
        type: Int
    ) {
        val versionDialog = VersionControllDialog(this)
        versionDialog.setMessage(versionControllModel.descInfo)
        // A forced update cannot be dismissed with back or an outside touch.
        if (versionControllModel.forceFlag == 1) {
            versionDialog.setCancelable(false)
            versionDialog.setCanceledOnTouchOutside(false)
        } else if (type != 1) { //不是手动检测
            // A non-forced automatic check stops here unless isShowUpdateTime allows the prompt;
            // forced and manual checks skip this gate.
            if (!UserConfig.getInstance().isShowUpdateTime()) {
                return
            }
        }
        // updata runs first because it creates the progress dialog and the download callback that
        // downApk hands to the downloader.
        versionDialog.setConfirmClickListener(object : OnConfirmListener {
            override fun confirmListener(view: View) {
                updata()
                downApk(versionControllModel.apkUrl)
                versionDialog.dismiss()
            }
        })
        versionDialog.setCancelClickListener(object : OnCancelListener {
            override fun cancelListener(view: View) {
                versionDialog.dismiss()
                // Cancelling a forced update finishes the activity and ends the process with
                // status 0.
                if (versionControllModel.forceFlag == 1) {
                    finish()
                    exitProcess(0)
                } else {
                    // Only a non-forced automatic prompt records the dismissal; a manual check
                    // records nothing.
                    if (type != 1) {
                        UserConfig.getInstance().setShowUpdateTime()
                    }
                }
            }
        })
        // The dialog is shown only for forceFlag 1 or 0, or for a manual check. For example,
        // forceFlag 2 on an automatic check returns without showing anything.
        if (versionControllModel.forceFlag == 1 || versionControllModel.forceFlag == 0 || type == 1) {
            versionDialog.show()
        }
    }

    /**
     * Uses whatever downloadCallBack currently holds, so it relies on updata having run just
     * before.
     */
    private fun downApk(downApkUrl: String) {
        InstallUtils.with(this) //必须。上下文
            .setApkUrl(downApkUrl) //必须。下载链接，记得是apk结尾
            .setCallBack(downloadCallBack) //监听下载的过程的方法
            .startDownload()
    }

    /**
     * Null until downcallBack assigns it, and it is replaced on each update attempt.
     */
    private var downloadCallBack: InstallUtils.DownloadCallBack? = null
    /**
     * Creates a new progress dialog on each call and stores it in updataDialog, which the
     * callbacks below update.
     */
    private fun updata() {
        updataDialog = UpdataDialog(this)
        updataDialog.show()
        downcallBack()
    }

    private fun downcallBack() {
        // Progress, completion and failure all act on updataDialog, so the callback must not fire
        // before updata has assigned it.
        downloadCallBack = object : InstallUtils.DownloadCallBack {
            override fun onStart() {
                //下载开始的方法
            }

            override fun onComplete(path: String) {
                //下载完成的方法，path是安装包的本地路径
                updataDialog.setProgress(100)
                // After a download, the install permission is checked. If it is granted, the APK
                // installs straight away; if it is denied, a dialog offers the system setting, and
                // a grant made there also installs, while a second denial does nothing.
                InstallUtils.checkInstallPermission(
                    this@BaseActivity,
                    object : InstallUtils.InstallPermissionCallBack {
                        override fun onGranted(Path: String?) {
                            installApk(Path!!)
                        }

                        override fun onDenied() {
                            val builder: AlertDialog.Builder = AlertDialog.Builder(this@BaseActivity)
                                .setTitle(getString(R.string.update_tips_tv_1))
                                .setMessage(getString(R.string.update_tips_tv_2))
                                .setNegativeButton(getString(R.string.cancel_tv), null)
                            builder.setPositiveButton(
                                getString(R.string.setting_title)
                            ) { dialog, which ->
                                InstallUtils.openInstallPermissionSetting(
                                    this@BaseActivity,
                                    object : InstallUtils.InstallPermissionCallBack {
                                        override fun onGranted(Path: String?) {
                                            installApk(Path!!)
                                        }

                                        override fun onDenied() {}
                                    })
                            }.create().show()
                        }
                    })
            }

            // Progress is computed in Long as current*100/total before converting to Int, so 512
            // of 2048 bytes gives 25.
            override fun onLoading(total: Long, current: Long) {
                //下载中
                val progress = (current * 100 / total).toInt()
                updataDialog.setProgress(progress)
            }

            // On failure the user gets a toast and the progress dialog is closed; the download is
            // not retried.
            override fun onFail(e: Exception) {
                //下载失败
                ToastUtil.show(getString(R.string.download_failed))
                updataDialog.dismiss()
            }

            override fun cancle() {
                //下载取消
            }
        }
    }


    /**
     * Reports through a toast whether the system installer could be opened.
     */
    private fun installApk(Path: String) {
        InstallUtils.installAPK(this, Path, object : InstallUtils.InstallCallBack {
            override fun onSuccess() {
                //onSuccess：表示系统的安装界面被打开
                ToastUtil.show(getString(R.string.update_tips_tv_3))
            }

            override fun onFail(e: Exception) {
                ToastUtil.show(getString(R.string.update_tips_tv_4))
            }
        })
    }
    /**
     * Only ACTION_DOWN is inspected, and the event is always passed to super, so views still
     * receive the touch after the keyboard is hidden.
     */
    override fun dispatchTouchEvent(ev: MotionEvent):Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // Utils.isShouldHideInput decides from the focused view and the touch whether the
            // keyboard should be hidden.
            if (Utils.isShouldHideInput(v, ev)) {
                Utils.hideSoftInput(v)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 退出登录
     */
     fun loginOut(content:String) {
        // Returns early on a closing activity so no dialog is shown on a screen that is going
        // away.
        if (isFinishing) {
            return
        }
        val dialog = TipsDialog(this)
        dialog.setMessage(content)
        dialog.setConfirmClickListener(object : OnConfirmListener {
            override fun confirmListener(view: View) {
                dialog.dismiss()
                loginOut()
            }
        })
        dialog.show()
    }

     fun loginOut() {
         // Clears the web cookies and storage, the saved user config and the push binding before
         // leaving, so nothing from the old session remains.
         StorageUtils.clearCookieAndWebStorage()
         UserConfig.getInstance().clear()
        BaseApplication.instance.unbindJPush()
        // The global headers are replaced with an empty map so later requests carry no headers
        // from the old session.
        ViseHttp.CONFIG().globalHeaders(HashMap())
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes every existing activity, so back cannot return
        // to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
        // Background report tasks are stopped after navigating away.
        ReportLocationManager.getInstance().stopAllTask()
    }

    /**
     * 设置textview上左侧图片
     * @param textView
     * @param resID
     */

    fun setDrawLeft(textView: TextView, resID: Int) {
        val drawable = ContextCompat.getDrawable(this, resID)
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; a missing resource gives null and clears that side.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 设置右边图标
     * @param textView
     * @param resID
     */
    fun setDrawRight(textView: TextView, resID: Int) {
        val drawable = ContextCompat.getDrawable(this, resID)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(null, null, drawable, null)
    }
 }
