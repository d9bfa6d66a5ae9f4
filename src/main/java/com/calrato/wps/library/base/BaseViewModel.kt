/*
 * Gives page view models a shared way to ask their page for UI work and to run coroutine requests.
 * Each helper posts a one-off event into defUi, whose SingleLiveEvents deliver it once on the main
 * thread. launchGo brackets a request with showDialog and dissDialog, so the loading dialog closes
 * whatever the outcome, and it converts any failure through ExceptionHandle before handing it to
 * the error callback.
 */
package com.calrato.wps.library.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrato.wps.library.base.event.DialogConfig
import com.calrato.wps.library.event.Message
import com.calrato.wps.library.net.ExceptionHandle
import com.calrato.wps.library.net.ResponseThrowable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Base of the pages' view models. UI requests (loading dialog, toast, events) go through defUi,
 * which the base activities and fragments observe; the helpers post, so they may be called from
 * any thread.
 */
open class BaseViewModel : ViewModel(), LifecycleObserver {

    /**
     * Uses the runtime class, so each subclass logs under its own name rather than BaseViewModel.
     */
    val TAG: String = javaClass.simpleName

    /**
     * Created on first access and then kept for the life of this view model.
     */
    val defUi: UIChange by lazy { UIChange() }

    fun showToast(msg: String?) {
        // postValue keeps only the latest pending value, so when two toasts are posted before the
        // main thread runs, only the second is shown.
        defUi.toastEvent.postValue(msg)
    }

    /** Asks the page for its loading dialog; an empty msg shows the default text. */
    fun showDialog(msg: String = "") {
        defUi.showDialog.postValue(DialogConfig(msg))
    }

    fun dissDialog() {
        // The value is null; observers react to the event itself, since SingleLiveEvent still
        // marks it pending.
        defUi.disDialog.postValue(null)
    }

    /**
     * Runs [block] in viewModelScope (main thread; suspend calls such as Retrofit's switch threads
     * themselves). A failure goes to [error] as a ResponseThrowable, by default a toast of its
     * message; [complete] runs in every case, after the dialog asked for by [isShowDialog] is
     * dismissed.
     */
    fun launchGo(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit = {
            showToast(it.errMsg)
        },
        complete: suspend CoroutineScope.() -> Unit = {},
        isShowDialog: Boolean = true
    ) {
        if (isShowDialog) {
            showDialog()
        }
        viewModelScope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                // The scope was cancelled with the view model: nothing to report.
                throw e
            } catch (e: Throwable) {
                // A ResponseThrowable thrown by block reaches error unchanged; anything else is
                // mapped first, so a SocketTimeoutException, for example, arrives as code 1005.
                error(ExceptionHandle.handleException(e))
            } finally {
                if (isShowDialog) {
                    dissDialog()
                }
                complete()
            }
        }
    }

    /**
     * UI 变化事件
     */
    class UIChange {
        /** 显示 加载对话框 */
        val showDialog by lazy { SingleLiveEvent<DialogConfig>() }

        /** 隐藏 加载对话框 */
        val disDialog by lazy { SingleLiveEvent<Void?>() }

        /** 弹Toast 提示 */
        val toastEvent by lazy { SingleLiveEvent<String>() }

        /** 页面消息 */
        val msgEvent by lazy { SingleLiveEvent<Message>() }
    }
}
