/*
 * Callback contract that reports a typed operation's outcome together with the library's
 * shipping-note list, on both success and failure.
 */
package com.calrato.logistics.driver.report.callback;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface MOnResultListener {
    void onSuccess(String type, List<ShippingNoteInfo> shippingNoteInfoList);

    void onFailure(String type, String errorCode, String errorMsg, List<ShippingNoteInfo> data);
}
