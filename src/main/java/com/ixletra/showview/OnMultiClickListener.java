/*
 * Debounces clicks: onClick forwards to the subclass's onMultiClick only when a full second of
 * wall-clock time has passed since the last forwarded click.
 */
package com.ixletra.showview;

import android.view.View;

/**
 * Click listener that ignores repeated clicks: onMultiClick runs only when at least
 * MIN_CLICK_DELAY_TIME ms have passed since the last click it let through.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // The first click always passes, since lastClickTime starts at 0; a dropped click does not
        // restart the one-second wait.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
