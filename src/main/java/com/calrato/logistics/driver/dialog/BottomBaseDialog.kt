/*
 * Base for dialogs that use the contentDialog style and sit full-width, wrap-content height, at
 * the bottom of the screen. onCreate sets the subclass layout, allows cancelling by back press or
 * an outside tap, sizes the window, and then calls initView and initEvent in that order.
 */
package com.calrato.logistics.driver.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.calrato.logistics.driver.R

abstract class BottomBaseDialog(context: Context) : Dialog(context, R.style.contentDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setWindow()
        initView()
        initEvent()
    }

    private fun setWindow() {//设置窗口大小及位置
        val window = window!!
        val params = window.attributes
        window.attributes = params
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setGravity(Gravity.BOTTOM) //底部居中
    }

    open fun initView(){}
    open fun initEvent(){}
    abstract fun getLayout(): Int
}
