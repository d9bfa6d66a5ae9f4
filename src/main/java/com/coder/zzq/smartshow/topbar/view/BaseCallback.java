package com.coder.zzq.smartshow.topbar.view;

/**
 * topbar 显示和消失的回调。
 *
 * @param <B> topbar 类型
 */
public abstract class BaseCallback<B> {

    /** topbar 已显示 */
    public void onShown(B transientTopBar) {
    }

    /**
     * topbar 已消失
     *
     * @param event 消失的原因，见 {@link TopBar.Callback} 的 DISMISS_EVENT_*
     */
    public void onDismissed(B transientTopBar, int event) {
    }
}
