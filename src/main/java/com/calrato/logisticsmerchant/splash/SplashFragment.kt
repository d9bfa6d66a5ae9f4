/*
 * Fragment with no view model that inflates R.layout.fragment_splash and returns false from
 * shouldChageBg; its initView, onStop and onBackPressed overrides only pass through to
 * BaseFragment.
 */
package com.calrato.logisticsmerchant.splash

import android.view.View
import com.calrato.logistics.driver.R
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.base.NoViewModel

class SplashFragment : BaseFragment<NoViewModel>() {
    override fun initView(views: View) {
        super.initView(views)

    }

    override fun onStop() {
        super.onStop()

    }

    protected override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun shouldChageBg(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.fragment_splash
    }
}
