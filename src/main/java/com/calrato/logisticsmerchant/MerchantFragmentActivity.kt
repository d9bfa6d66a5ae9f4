/*
 * Runs a stack of QMUI fragments whose first page is named in the starting intent. On a fresh
 * start onCreate instantiates that class through the FragmentManager's factory and starts it as
 * the first page. Activity results are passed on to whichever fragment is current.
 */
package com.calrato.logisticsmerchant

import android.content.Intent
import android.os.Bundle
import com.calrato.wps.library.base.BaseFragmentActivity
import com.calrato.wps.library.base.NoViewModel
import com.qmuiteam.qmui.arch.QMUIFragment

/**
 * Host of the merchant module's QMUI fragments, started by [MerchantModel.startModelPage]. The
 * first page is the fragment named by [EXTRA_FRAGMENT_CLASS], with [EXTRA_FRAGMENT_ARGUMENTS] as
 * its arguments; pages it starts with startFragment stack in this activity, and popping the last
 * one finishes it.
 */
class MerchantFragmentActivity : BaseFragmentActivity<NoViewModel>() {

    companion object {
        const val EXTRA_FRAGMENT_CLASS = "merchant_fragment_class"
        const val EXTRA_FRAGMENT_ARGUMENTS = "merchant_fragment_arguments"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragments back from the FragmentManager.
        if (savedInstanceState == null) {
            // Without a class name there is nothing to show, so the activity finishes at once.
            val fragmentClass = intent.getStringExtra(EXTRA_FRAGMENT_CLASS)
            if (fragmentClass == null) {
                finish()
                return
            }
            // The default factory needs a class with a public no-argument constructor; a class
            // that is not a QMUIFragment fails the cast with a ClassCastException.
            val fragment = supportFragmentManager.fragmentFactory
                .instantiate(classLoader, fragmentClass) as QMUIFragment
            // Null when the intent carries no argument bundle.
            fragment.arguments = intent.getBundleExtra(EXTRA_FRAGMENT_ARGUMENTS)
            startFragment(fragment)
        }
    }

    override fun initView() {
    }

    /**
     * Pages start web views and the camera through this activity (JumpUtils, CameraStart), so
     * their results are handed on to the page on top.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
