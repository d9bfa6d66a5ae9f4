/*
 * Receives the results of a Bluetooth lock session: messages, logs, parsed ResponseData, loading
 * prompts, and connection, scan, permission and enable outcomes.
 */
package com.dratenex.callback;

import com.dratenex.data.ResponseData;

public interface BLConnectResult {
    void showTost(String result);
    void log(String tag, String msg);
    void callResult(ResponseData response);
    void showLoading(int second, boolean isCancel, String title);
    void connectClose();
    void connectSuccess();
    void connectError(String error);
    void scanTimeOut(String error);
    void permissionDenied(String error);
    void bluetoothEnableCallBack();
}
