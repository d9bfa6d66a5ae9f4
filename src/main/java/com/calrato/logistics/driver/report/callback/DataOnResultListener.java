/*
 * Abstract adapter over the library's OnResultListener. It holds the request type, the retry flag
 * and the response object, which setCurrentData stores so a callback implementation can read the
 * context of the call it answers.
 */
package com.calrato.logistics.driver.report.callback;

import com.hdgq.locationlib.listener.OnResultListener;
import com.calrato.logistics.driver.report.bean.ShipNoteInfoResponse;

public abstract class DataOnResultListener implements OnResultListener {
    public String currentType;
    public boolean currentIsRetryAuth;
    public ShipNoteInfoResponse currentShipNoteInfo;

    public void setCurrentData(String currentType, boolean currentIsRetryAuth, ShipNoteInfoResponse currentShipNoteInfo) {
        this.currentType = currentType;
        this.currentIsRetryAuth = currentIsRetryAuth;
        this.currentShipNoteInfo = currentShipNoteInfo;
    }
}
