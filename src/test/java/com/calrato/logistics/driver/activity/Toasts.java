/*
 * Reads the latest toast's text for assertions. It takes the text from the toast's own view when
 * that view has R.id.text, falls back to the shadow's recorded text otherwise, and returns null
 * when no toast was shown.
 */
package com.calrato.logistics.driver.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrato.logistics.driver.R;

import org.robolectric.shadows.ShadowToast;

/** The latest toast's text: the app's ToastUtil/XToastUtils show it in their own view (R.id.text). */
final class Toasts {
    private Toasts() {
    }

    static String latest() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = view == null ? null : view.findViewById(R.id.text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
