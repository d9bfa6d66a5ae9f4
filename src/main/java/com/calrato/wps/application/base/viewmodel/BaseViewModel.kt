/*
 * Base ViewModel that exposes a shared set of UI events for a view layer to observe: showing or
 * hiding a loading dialog, showing a toast and closing the page.
 */
package com.calrato.wps.application.base.viewmodel

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel(),LifecycleObserver {

    /**
     * Created lazily on first access, so each view model holds a single UIChange, and each of its
     * events is also built only when first read.
     */
    val defUi: UIChange by lazy { UIChange() }


    /**
     * UI 变化事件
     */
    class UIChange() {

        /**
         * 显示 加载对话框
         */
        val showDialog by lazy { SingleLiveEvent<String>() }

        /**
         * 隐藏 加载对话框
         */
        val disDialog by lazy { SingleLiveEvent<Void>() }

        /**
         * 弹Toast 提示
         */
        val toastEvent by lazy { SingleLiveEvent<String>() }

        /**
         * 关闭页面
         */
        val finishActivityEvent by lazy { SingleLiveEvent<Void>() }
    }
}
