/*
 * Callback that receives the view on which a cancel action happened.
 */
package com.calrato.logistics.driver.myinterface

import android.view.View

interface OnCancelListener {
    fun cancelListener(view: View)
}
