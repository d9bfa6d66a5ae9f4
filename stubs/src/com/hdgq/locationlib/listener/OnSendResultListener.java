/* Stand-in for the freight-location SDK of the Ministry of Transport platform (com.hdgq.locationlib), not on any registry: only the members this app calls. The platform cannot be reached here: auth and send answer onFailure; start/pause/restart/stop keep the named shipping notes in memory and answer onSuccess. */
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {
    void onSuccess(List<ShippingNoteInfo> shippingNoteInfoList);

    void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> shippingNoteInfoList);
}
