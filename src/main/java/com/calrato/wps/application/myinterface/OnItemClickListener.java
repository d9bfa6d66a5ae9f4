/*
 * Click callback that carries the clicked view and its list position.
 */
package com.calrato.wps.application.myinterface;

import android.view.View;

public interface OnItemClickListener {
    //点击事件
    void onItemClick(View view, int position);
}
