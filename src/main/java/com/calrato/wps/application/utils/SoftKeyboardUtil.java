/*
 * Hides the soft keyboard for an activity in two ways: a window flag for when the window gains
 * focus, and an immediate request through InputMethodManager.
 */
package com.calrato.wps.application.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {

    /**
     * Keeps the soft keyboard hidden when the screen opens, and closes it if a focused view has
     * already shown it.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With nothing focused there is no window token to close the keyboard through, so only the
        // flag is set.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
