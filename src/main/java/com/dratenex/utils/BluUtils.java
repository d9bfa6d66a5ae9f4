/*
 * Collects the distinct advertised service UUIDs from a BLE scan result, logging the device name,
 * address and each UUID along the way.
 */
package com.dratenex.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluUtils {
    public static ArrayList<UUID> getServiceUUIDsList(ScanResult result) {
        // Returns null both for a null result and when the record advertises no service UUIDs, so
        // callers must handle null rather than an empty list.
        if (result == null) {
            return null;
        }
        ScanRecord record = result.getScanRecord();
        String deviceName = record.getDeviceName();
        BluetoothDevice connectDevice = result.getDevice();
        List<ParcelUuid> parcelUuids = record.getServiceUuids();
        SparseArray<byte[]> manufacturerData = record.getManufacturerSpecificData();
        String manufacturerDataSt = "";
        // When there are no service UUIDs, each non-empty manufacturer-specific payload is
        // appended as hex followed by ':', and the result is used only in the log line.
        if (parcelUuids == null) {
            if (manufacturerData != null && manufacturerData.size() > 0) {
                for (int i = 0; i < manufacturerData.size(); i++) {
                    byte[] a = manufacturerData.valueAt(i);
                    if (a != null && a.length > 0) {
                        manufacturerDataSt += DataUtils.bytesToHex(a) + ":";
                    }
                }
            }
            Log.d("LockControlFragment",
                    "deviceName: " + deviceName + " deviceName: " + connectDevice.getName() + " device: " + connectDevice.getAddress() + " parcelUuids: " + 0 + " start: " + manufacturerDataSt);
            return null;
        }

        ArrayList<UUID> uuidsArrayList = new ArrayList<>();
        for (int j = 0; j < parcelUuids.size(); j++) {
            ParcelUuid uuid = parcelUuids.get(j);
            UUID serviceUUID = uuid.getUuid();

            Log.d("LockControlFragment", "deviceName: " + deviceName + " deviceName: " + connectDevice.getName() + " device: " + connectDevice.getAddress() + " serviceUUID: " + serviceUUID.toString());
            // Duplicate UUIDs are dropped, and the first-seen order is kept.
            if (!uuidsArrayList.contains(serviceUUID)) {
                uuidsArrayList.add(serviceUUID);
            }
        }
        return uuidsArrayList;
    }
}
