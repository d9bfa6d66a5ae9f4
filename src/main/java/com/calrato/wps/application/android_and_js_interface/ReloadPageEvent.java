/*
 * Event holding an int reloadPage. TokenRefreshActivity and TokenRefreshFragment subscribe to it
 * and call tokenRefreshSuccess without reading the value.
 */
package com.calrato.wps.application.android_and_js_interface;

public class ReloadPageEvent {
    private int reloadPage;

    public ReloadPageEvent() {
    }

    public ReloadPageEvent(int reloadPage) {
        this.reloadPage = reloadPage;
    }

    public int getReloadPage() {
        return reloadPage;
    }

    public void setReloadPage(int reloadPage) {
        this.reloadPage = reloadPage;
    }
}
