/*
 * Callback that receives the view on which a confirm action happened.
 */
package com.calrato.logistics.driver.myinterface

import android.view.View

interface OnConfirmListener {
    fun confirmListener(view: View)
}
