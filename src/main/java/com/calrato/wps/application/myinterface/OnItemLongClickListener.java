/*
 * Long-press callback that carries the pressed view and its list position.
 */
package com.calrato.wps.application.myinterface;

import android.view.View;

public interface OnItemLongClickListener {
    //长按事件
    void onItemLongClick(View view, int position);
}
