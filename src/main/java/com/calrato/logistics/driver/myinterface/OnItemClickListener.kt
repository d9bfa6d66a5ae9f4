/*
 * Callback that receives the clicked item view and its position.
 */
package com.calrato.logistics.driver.myinterface

import android.view.View

interface OnItemClickListener {

    fun onItemClick(view: View, position: Int)

}
