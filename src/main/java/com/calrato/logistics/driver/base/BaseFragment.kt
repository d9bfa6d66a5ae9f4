/*
 * Provides a base fragment that inflates the subclass's layout once and keeps it across view
 * recreations until onDestroy clears it. On first inflation it wraps the root in a StateView,
 * whose retry click calls reTry. After view creation it calls initView, initData and initEvent in
 * that order, and after activity creation it calls initFragment. It also offers helpers that put a
 * drawable on a TextView's left or right. Another helper opens the phone dialer once CALL_PHONE is
 * granted through RxPermissions, and offers the app's settings page when that permission is
 * permanently denied.
 */
package com.calrato.logistics.driver.base

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.widget.stataview.StateView
import com.tbruyelle.rxpermissions3.RxPermissions

abstract class BaseFragment : Fragment() {
    /**
     * Set in onAttach by casting the context; reading it before attach throws because it is
     * lateinit, and a non-Activity context makes the cast throw.
     */
    lateinit var mActivity: Activity
    /**
     * Assigned only on the first inflation, so it belongs to the cached rootView.
     */
    lateinit var mStateView: StateView
    protected abstract fun getLayout(): Int
    /**
     * Built lazily by showSettingDialog and then reused, so repeated denials never stack a second
     * dialog.
     */
    var mPermissionDialog: AlertDialog? = null
    /**
     * Subclass hook invoked when the StateView retry control is clicked; does nothing by default.
     */
    open fun reTry() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflation and StateView injection happen only when no root is cached, so a recreated
        // view keeps the earlier view hierarchy and its state.
        if (rootView == null) {
            rootView = inflater.inflate(getLayout(), container, false)
            mStateView = StateView.inject(rootView!!)
        } else {
            (rootView!! as ViewGroup).removeView(rootView)
        }

        // Registered on every onCreateView call, replacing the previous listener on the same
        // StateView.
        mStateView?.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                reTry()
            }
        })
        return rootView
    }

    /**
     * Cleared in onDestroy, so a fragment instance created again inflates a fresh layout.
     */
    var rootView: View? = null// 在filed属性新增一个rootView
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the cached rootView, not the view argument; views are bound first so initData and
        // initEvent can rely on them.
        initView(rootView!!)
        initData()
        initEvent()
    }

    open fun initView(rootView: View) {}
    open fun initData() {}
    open fun initEvent() {}

    open fun initFragment() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated follows onViewCreated in the fragment lifecycle, so initFragment runs
        // after initView, initData and initEvent.
        initFragment()
    }

    override fun onResume() {
        super.onResume()
        // Every subclass fragment resets the application-wide refresh count to 0 each time it
        // resumes.
        BaseApplication.instance.setRefreshCount(0)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    override fun onDestroy() {
        super.onDestroy()
        rootView = null
    }

    fun setDrawLeft(textView: TextView, resID: Int) {
        val drawable = ContextCompat.getDrawable(mActivity, resID)
        // setCompoundDrawables shows nothing for a drawable without bounds, so bounds are set to
        // its minimum size; a null lookup clears the left slot.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    fun setDrawRight(textView: TextView, resID: Int) {
        val drawable = ContextCompat.getDrawable(mActivity, resID)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // Only the right slot is set; any left, top or bottom drawables already on the TextView
        // are removed.
        textView.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * The activity argument is force-unwrapped, so null throws before the try block. A null url
     * does nothing even when permission is granted.
     */
    open fun callPhone(fragment: FragmentActivity?, url: String?) {
        val rxPermissions = RxPermissions(fragment!!)
        try {
            rxPermissions
                    .requestEachCombined(Manifest.permission.CALL_PHONE)
                    .subscribe { permission ->
                        if (permission.granted) {
                            if (url != null) {
                                // The check is for "tel:" anywhere in the string, not only as a
                                // prefix; "12345" becomes "tel:12345" and opens through
                                // ACTION_VIEW.
                                if (url.contains("tel:")) {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                } else {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tel:$url")))
                                }
                            }
                        } else if (!permission.shouldShowRequestPermissionRationale) {//相应权限被禁止了
                            showSettingDialog(fragment)
                        }
                    }
        } catch (e: Exception) {

        }
    }

    /**
     * The package name is captured when the dialog is first built; later calls reuse that dialog
     * and only show it if it is not already visible.
     */
    open fun showSettingDialog(fragment: FragmentActivity) {
        try {
            val packageName = fragment.packageName
            if (mPermissionDialog == null) {
                mPermissionDialog = AlertDialog.Builder(fragment)
                        .setMessage(getString(R.string.permission_open_tips))
                        .setPositiveButton(getString(R.string.setting_title)) { dialog, which ->
                            val uri = Uri.parse("package:$packageName")
                            val intent = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    uri
                            )
                            startActivity(intent)
                        }
                        .setNegativeButton(getString(R.string.cancel_tv)) { dialog, which -> mPermissionDialog!!.dismiss() }
                        .create()
            }
            if (mPermissionDialog!=null){
                if (!mPermissionDialog!!.isShowing){
                    mPermissionDialog!!.show()
                }
            }
        }catch (e:Exception){}
    }
}
