package com.coder.zzq.smartshow.topbar.view;

/**
 * 内容视图的进出场回调，由 {@link BaseTopBar} 在显示和消失时调用。
 */
public interface ContentViewCallback {
    /**
     * 内容进场
     *
     * @param delay    延迟（毫秒）
     * @param duration 时长（毫秒）
     */
    void animateContentIn(int delay, int duration);

    /**
     * 内容出场
     *
     * @param delay    延迟（毫秒）
     * @param duration 时长（毫秒）
     */
    void animateContentOut(int delay, int duration);
}
