/*
 * Wrapper for the detail response, carrying a single lock record.
 */
package com.talvelor.bean;

import java.io.Serializable;

/**
 * deviceDetail 的返回
 */
public class BluetoothDetailsBean implements Serializable {
    public BluetoothLockBean deviceInfo;//设备信息
}
