/*
 * Shows the delete-account notice with the support phone number inside its text turned into a
 * link, and dials that number when the link is tapped. A tap runs callPhone, which asks for the
 * CALL_PHONE permission through RxPermissions and opens a tel: URI once the permission is granted.
 * If the user has refused and asked not to be asked again, showSettingDialog offers a jump to the
 * app's system settings page. That settings prompt is built once and kept in mPermissionDialog, so
 * repeated refusals reuse it.
 */
package com.calrato.logistics.driver.dialog

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calrato.logistics.driver.R
import com.tbruyelle.rxpermissions3.RxPermissions

class DeleteAccountDialog(contextA: Context) : BaseDialog(contextA){

    /**
     * Cached settings prompt: null until the first permanent refusal, then reused for the life of
     * this dialog.
     */
    var mPermissionDialog: AlertDialog? = null

    override fun initView() {
        super.initView()

    }

    override fun initEvent() {
        super.initEvent()
        findViewById<ImageView>(R.id.img_close).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.bt_cancel).setOnClickListener { dismiss() }


        // The span lookup needs this string to contain the kefu_phone_1 text, because only that
        // substring becomes clickable.
        var clickableContext = context.getString(R.string.tv_del_account)
        // Without the LinkMovementMethod set next, the span would be drawn but taps would not
        // reach it.
        findViewById<TextView>(R.id.tv_content).text = getClickableSpanUserPrivacy(clickableContext)
        // 设置 TextView 可点击
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()

    }

    override fun getLayout(): Int {
        return R.layout.dialog_del_account
    }
    //将富文本的特定地方设置可点击
    private fun getClickableSpanUserPrivacy(text: String): SpannableString {
        val clickableSpan_other = SpannableString(text)
        val phoneText = context.getString(R.string.kefu_phone_1)
        val phoneClick = View.OnClickListener {
            // mContext must be a FragmentActivity, since RxPermissions is created on it; the cast
            // fails for any other context.
            callPhone(mContext as FragmentActivity, mContext.getString(R.string.kefu_phone_1))
        }
        // The span covers only the first occurrence of the phone text; for example, an
        // 11-character number found at index 20 makes the span run from 20 to 31.
        val phoneIndex = text.indexOf(phoneText)
        clickableSpan_other.setSpan(PrivacyPolicyDialog.Clickable(phoneClick), phoneIndex, phoneIndex + phoneText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return clickableSpan_other
    }

    fun callPhone(fragment: FragmentActivity?, url: String?) {
        // 首先拨打电话需要打电话权限，如果没有权限是拨打不出去的
        val rxPermissions = RxPermissions(fragment!!)
        try {
            rxPermissions.requestEachCombined(Manifest.permission.CALL_PHONE)
                .subscribe { permission ->
                    if (permission.granted) { // 用户已经同意了该权限
                        if (url != null) {
                            // A value that already holds tel: is parsed as given, while a bare
                            // number such as 4001234567 becomes tel:4001234567 before it is handed
                            // to whatever handles tel: links.
                            if (url.contains("tel:")) {
                                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            } else {
                                fragment.startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("tel:$url")))
                            }
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，但是没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    } else { // 用户拒绝了该权限，并且选中『不再询问』
                        // Reached only when the request is refused and the system will no longer
                        // show its own prompt, so settings is the remaining way to grant the
                        // permission.
                        showSettingDialog(fragment)
                    }
                }
        } catch (e: Exception) {
        }
    }

    fun showSettingDialog(fragment: FragmentActivity) {
        val packageName: String = fragment.packageName
        // Built lazily, so repeated refusals do not stack new dialogs; the isShowing check below
        // keeps an open prompt from being shown again.
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(fragment)
                .setMessage(fragment.getString(R.string.permission_open_tips))
                .setPositiveButton(fragment.getString(R.string.setting_title)) { _, _ ->
                    val uri = Uri.parse("package:$packageName")
                    // Opens this app's details page in system settings, where the permission can
                    // be turned on by hand.
                    fragment.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
                }
                .setNegativeButton(fragment.getString(R.string.cancel_tv)) { _, _ ->
                    mPermissionDialog!!.dismiss()
                }.create()
        }
        if (mPermissionDialog != null) {
            if (!mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.show()
            }
        }
    }
}
