/*
 * Base QMUI fragment that hosts child fragments in one container, showing one at a time. It tracks
 * the visible child in selectFragment and switches by hiding it and adding or showing the target.
 * It also offers a loading tip dialog, a permission dialog that opens app settings, helpers for
 * the status bar and TextView drawables, and optional press-back-twice handling. bActive gates
 * switching between view creation and view destruction.
 */
package com.calrato.wps.library.base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.calrato.wps.library.BaseApp
import com.calrato.wps.library.base.event.DialogRunnable
import com.calrato.wps.library.utils.MToastUtils
import com.qmuiteam.qmui.R
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class BaseAddChildFragment : QMUIFragment() {

    var TAG: String = javaClass.simpleName

    /**
     * True only between onViewCreated and onDestroyView; switchFragment does nothing while it is
     * false.
     */
    var bActive = false

    var tipDialog: QMUITipDialog? = null

    open fun needExitAfterTwice():Boolean{
        return false
    }
    private var exitTime: Long = 0

    /**
     * The child currently shown. addFragment must set it before switchFragment can act, because
     * switchFragment returns while it is null.
     */
    private var selectFragment: Fragment? = null

    var mPermissionDialog: AlertDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bActive = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bActive = false
    }

    open fun backAction(){

    }

    fun switchFragment(to: Fragment?, layId: Int) {
        try {
            // Also returns when the target is already selected, so re-selecting the same tab
            // commits nothing.
            if (!bActive || (to == selectFragment) || to == null || selectFragment == null) return

            val fragmentManager: FragmentManager = childFragmentManager
            // A fragment is added only if it is neither added nor in the manager's list, so a
            // fragment the manager already holds is shown rather than added twice.
            if (!to.isAdded && !fragmentManager.fragments.contains(to)) {
                val transaction = fragmentManager.beginTransaction()
                if (selectFragment!!.isAdded) {
                    transaction.hide(selectFragment!!)
                }
                transaction.add(layId, to).commitAllowingStateLoss()
            } else {
                val transaction = fragmentManager.beginTransaction()
                if (selectFragment!!.isAdded) {
                    transaction.hide(selectFragment!!)
                }
                transaction.show(to).commitAllowingStateLoss()
            }
            // The selection is updated before the pending transaction is run, so it changes even
            // if running it throws.
            selectFragment = to
            fragmentManager.executePendingTransactions()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Unlike switchFragment, nothing is hidden here and bActive is not checked, so this is how the
     * first child gets into the container.
     */
    fun addFragment(fragment: Fragment?, layId: Int) {
        val fragment1 = fragment ?: return
        try {
            val fragmentManager = childFragmentManager
            if (!fragment1.isAdded && !fragmentManager.fragments.contains(fragment1)) {
                fragmentManager.beginTransaction().add(layId, fragment1).commitAllowingStateLoss()
            } else {
                fragmentManager.beginTransaction().show(fragment1).commitAllowingStateLoss()
            }
            selectFragment = fragment1
            fragmentManager.executePendingTransactions()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun setStatusBarDarkMode(isDarkMode: Boolean) {
        if (isDarkMode) {
            QMUIStatusBarHelper.setStatusBarDarkMode(activity)
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(activity)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the shared counter each time this fragment resumes.
        BaseApp.app.RefTokenCount = 0
    }

    override fun onPause() {
        super.onPause()
    }

    override fun backViewInitOffset(
        context: Context?,
        dragDirection: Int,
        moveEdge: Int
    ): Int {
        val offset: Int
        // The offset is 100 dp converted to pixels for the current display.
        val distance = QMUIDisplayHelper.dp2px(context, 100)
        // The offset is 0 when moveEdge is 4 or 8 and the full distance for any other edge.
        offset =
            if (moveEdge == 4 || moveEdge == 8) {
                0
            } else {
                distance
            }
        return offset
    }

    /**
     * The first run builds the dialog with the text at that moment, and later runs only replace
     * the label text before showing the same dialog again.
     */
    var runnable: DialogRunnable = object : DialogRunnable() {
        override fun run() {
            if (tipDialog == null) {
                tipDialog =
                    QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(tipMessage).create(canCancel())
            } else {
                val tvWord: TextView? = tipDialog?.findViewById(R.id.qmui_tip_content_id)
                tvWord?.text = tipMessage
            }
            tipDialog?.show()
        }
    }

    /**
     * 权限弹框
     */
    fun showSettingDialog(fragment: Fragment) {
        val packageName = fragment.requireActivity().packageName
        // The dialog is built once and reused, so later calls keep the package name and buttons
        // captured on the first call.
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(fragment.activity!!)
                .setMessage("已禁用权限，请手动授权")
                .setPositiveButton("设置") { _, _ ->
                    val packageURI =
                        Uri.parse("package:$packageName")
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    startActivity(intent)
                }
                .setNegativeButton("取消") { _, _ ->
                    mPermissionDialog!!.dismiss()
                }
                .create()
        }
        // Skips show() when the dialog is already visible, so repeated denials do not stack
        // dialogs.
        if (mPermissionDialog != null && !mPermissionDialog!!.isShowing) {
            mPermissionDialog!!.show()
        }
    }

    fun setDrawLeft(textView: TextView, resID: Int) {
        val drawable = ContextCompat.getDrawable(requireActivity(), resID)
        // setCompoundDrawables needs bounds set first; here they come from the drawable's minimum
        // size.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    fun setDrawRight(textView: TextView, resID: Int) {
        val drawable = ContextCompat.getDrawable(requireActivity(), resID)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(null, null, drawable, null)
    }

    private fun exitAfterTwice():Boolean{
        // exitTime starts at 0, so the first press always shows the toast and consumes the key.
        // For example, a second press 1500 ms later runs backAction and returns false, while a
        // press 2500 ms later shows the toast again.
        return if (System.currentTimeMillis() - exitTime > 2000) {
            MToastUtils.show("再按一次返回")
            exitTime = System.currentTimeMillis() // 更新exitTime
            true
        }else{
            backAction()
            false
        }
    }

    /**
     * When needExitAfterTwice is true, every non-back key is consumed without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (needExitAfterTwice()) {
            // 判断用户是否点击了“返回键”
            return if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitAfterTwice()
            } else {
                true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
