/*
 * Event carrying a network status code: TokenRefreshFragment calls netWorkAvailable for
 * NetWorkAvailable and does nothing for NetWorkLoss.
 */
package com.calrato.wps.application.android_and_js_interface;

/*
 * 网络状态监听
 */
public class NetWorkStateChangeEvent {
    public int CurrentNetWorkStatus;           //当前网络状态

    public static final int NetWorkLoss = 100;
    public static final int NetWorkAvailable = 101;

    public NetWorkStateChangeEvent(int CurrentNetWorkStatus) {
        this.CurrentNetWorkStatus = CurrentNetWorkStatus;
    }
}
