/*
 * Callback that receives the long-pressed item view and its position.
 */
package com.calrato.logistics.driver.myinterface

import android.view.View

interface OnItemLongClickListener {

    fun onItemLongClick(view: View, position: Int)

}
