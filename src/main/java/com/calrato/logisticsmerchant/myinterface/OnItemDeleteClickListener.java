/*
 * Callback for a delete click on a list item, given its view and position.
 */
package com.calrato.logisticsmerchant.myinterface;

import android.view.View;

public interface OnItemDeleteClickListener {
    void onItemDeleteClick(View view, int position);
}
