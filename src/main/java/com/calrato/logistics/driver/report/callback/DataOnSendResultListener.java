/*
 * Same context holder as DataOnResultListener, but for the library's OnSendResultListener:
 * setCurrentData stores type, retry flag and response for the send callback to read.
 */
package com.calrato.logistics.driver.report.callback;

import com.hdgq.locationlib.listener.OnSendResultListener;
import com.calrato.logistics.driver.report.bean.ShipNoteInfoResponse;

public abstract class DataOnSendResultListener implements OnSendResultListener {
    public String currentType;
    public boolean currentIsRetryAuth;
    public ShipNoteInfoResponse currentShipNoteInfo;

    public void setCurrentData(String currentType, boolean currentIsRetryAuth, ShipNoteInfoResponse currentShipNoteInfo) {
        this.currentType = currentType;
        this.currentIsRetryAuth = currentIsRetryAuth;
        this.currentShipNoteInfo = currentShipNoteInfo;
    }
}
