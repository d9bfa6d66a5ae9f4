/*
 * Launches merchant pages. Both startModelPage overloads build an Intent for
 * MerchantFragmentActivity that carries the page class by name and, when given, its arguments
 * bundle, then start it from the caller's context. showUrl hands links to OpenBrowserUtil.
 */
package com.calrato.logisticsmerchant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calrato.logisticsmerchant.utils.OpenBrowserUtil
import com.qmuiteam.qmui.arch.QMUIFragment

/**
 * Entry into the merchant module from the driver app: opens one of its QMUI pages in
 * [MerchantFragmentActivity], or a link in the browser.
 */
object MerchantModel {

    fun startModelPage(context: Context, fragmentClass: Class<out QMUIFragment>) {
        // Passes a null bundle, so no arguments extra is added, and newTask keeps its default of
        // false.
        startModelPage(context, null, fragmentClass)
    }

    /**
     * [bundle] becomes the page's arguments. [newTask] is for callers without an activity (a push
     * receiver): the host then starts in a new task.
     */
    fun startModelPage(
        context: Context,
        bundle: Bundle?,
        fragmentClass: Class<out QMUIFragment>,
        newTask: Boolean = false
    ) {
        val intent = Intent(context, MerchantFragmentActivity::class.java)
        // The page class goes in as its name string, since an Intent extra holds text and not a
        // Class.
        intent.putExtra(MerchantFragmentActivity.EXTRA_FRAGMENT_CLASS, fragmentClass.name)
        if (bundle != null) {
            // A null bundle adds no extra at all, so the receiving side finds the arguments key
            // absent rather than empty.
            intent.putExtra(MerchantFragmentActivity.EXTRA_FRAGMENT_ARGUMENTS, bundle)
        }
        if (newTask) {
            // Needed when context is not an activity. An activity caller leaves it off, and the
            // page joins the caller's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * E-contract and signing links open in the phone's browser, as the app does for them
     * elsewhere (openEContractBrowser, SJSignActivity).
     */
    fun showUrl(activity: Activity, url: String) {
        // An Activity is passed, so OpenBrowserUtil adds no new-task flag and the browser opens on
        // top of the caller's task.
        OpenBrowserUtil.openBrowser(activity, url)
    }
}
