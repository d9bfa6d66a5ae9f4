/* Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), not served by any registry: only the members this app calls (and what a date/option picker built on WheelView needs), drawn with plain Android views and Canvas. */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called with the inflated custom picker layout so the caller can wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
