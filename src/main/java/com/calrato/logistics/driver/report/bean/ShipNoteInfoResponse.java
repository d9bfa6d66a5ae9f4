/*
 * Carries a shipping-note response and converts it to and from the location library's
 * ShippingNoteInfo objects. getLocalShippingNoteInfo turns the shippingNoteInfos list into the
 * Local_shippingNoteInfos array, and takes local_orderuuid and local_interval from the first
 * entry. mergeData works in the other direction: it copies the interval and send counts from
 * library results back onto the matching list entries. setFail marks the response as failed and
 * records the error.
 */
package com.calrato.logistics.driver.report.bean;

import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.calrato.logistics.driver.report.MShippingNoteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipNoteInfoResponse {
    public ArrayList<MShippingNoteInfo> shippingNoteInfos;
    public String vehicleNumber;
    public String driverName;
    public String remark;
    public String method;
    public String nextNeedExcMethod;
    public String driverAd;
    public boolean isSuccess;
    public String errorCode;
    public String errorMsg;
    public String deviceid;

    /**
     * Marked transient so Java serialization, and any serializer that honours the modifier, skips
     * this array built from the list.
     */
    public transient ShippingNoteInfo[] Local_shippingNoteInfos;
    public long local_interval;
    public String local_orderuuid;
    public String intervalTimes;
    public int threshold;

    /**
     * Only sets the failure flag and the error fields; the note data already on the response is
     * left as it is.
     */
    public void setFail(String errorCode, String errorMsg) {
        this.isSuccess = false;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    //获取本地运单信息
    public void getLocalShippingNoteInfo() {
        // Any exception here, such as a null list element, is printed and swallowed, and can leave
        // the array only partly filled.
        try {
            if (shippingNoteInfos != null) {
                int size = shippingNoteInfos.size();
                if (size > 0) {
                    Local_shippingNoteInfos = new ShippingNoteInfo[size];
                    int index = 0;
                    for (MShippingNoteInfo info : shippingNoteInfos) {
                        Local_shippingNoteInfos[index] = info.getShippingNote();
                        //获取第一个
                        if (index == 0) {
                            // If the interval does not parse, for example "abc", local_interval
                            // keeps its old value while local_orderuuid has already been set.
                            try {
                                local_orderuuid = info.orderUuid;

                                if (!TextUtils.isEmpty(info.interval)) {
                                    local_interval = Long.parseLong(info.interval);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        index++;
                    }
                }
                // The fallback to nextNeedExcMethod runs whenever the list is non-null, even when
                // it is empty.
                if (TextUtils.isEmpty(method)) {
                    method = nextNeedExcMethod;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        // The local_ fields and threshold are left out of this text.
        return "ShipNoteInfoResponse{" +
                "shippingNoteInfos=" + shippingNoteInfos +
                ", vehicleNumber='" + vehicleNumber + '\'' +
                ", driverName='" + driverName + '\'' +
                ", remark='" + remark + '\'' +
                ", method='" + method + '\'' +
                ", nextNeedExcMethod='" + nextNeedExcMethod + '\'' +
                ", driverAd='" + driverAd + '\'' +
                ", isSuccess=" + isSuccess +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", intervalTimes='" + intervalTimes + '\'' +
                '}';
    }

    //数据合并
    public void mergeData(List<ShippingNoteInfo> shippingNoteInfoList) {
        // Entries are keyed by note number joined with serial number, for example "SN1" and "2"
        // give "SN12"; with a duplicate key the later entry wins.
        Map<String, ShippingNoteInfo> map = new HashMap<>();
        for (ShippingNoteInfo info : shippingNoteInfoList) {
            map.put(info.getShippingNoteNumber() + info.getSerialNumber(), info);
        }
        // shippingNoteInfos must be non-null here, because unlike getLocalShippingNoteInfo this
        // loop has no null check.
        for (MShippingNoteInfo info : shippingNoteInfos) {
            ShippingNoteInfo item = map.get(info.shippingNoteNumber + info.serialNumber);
            if (item != null) {
                // local_interval ends up with the interval of the last entry that matched.
                local_interval = item.getInterval();
                info.interval = String.valueOf(item.getInterval());
                info.sendCount = String.valueOf(item.getSendCount());
                info.alreadySendCount = String.valueOf(item.getAlreadySendCount());
            }

        }
    }
}
