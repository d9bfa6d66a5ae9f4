/*
 * One lock record with display helpers: a formatted MAC, battery text and a low-battery check, and
 * a label for the status code. As a MultiItemEntity with a constant item type, every instance
 * renders as the same kind of list row.
 */
package com.talvelor.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dratenex.utils.DataUtils;

import java.io.Serializable;

/**
 * 蓝牙锁设备（devicePage 列表项、deviceDetail 的 deviceInfo）
 */
public class BluetoothLockBean implements MultiItemEntity, Serializable {
    /** 锁列表行的类型，LockListAapter 只为它加载 ca_bluetoothitem */
    public static final int ITEM_TYPE_LOCK = 100;
    /** 电量低于该百分比时按低电量显示 */
    public static final int LOW_BATTERY_LEVEL = 20;

    public String id;//设备id
    public String deviceNo;//设备编号
    public String deviceMac;//设备MAC，如 AABBCCDDEEFF
    public String warehouseCode;//仓库编码
    public String warehouseName;//仓库名称
    public String lastConnectTime;//最后连接时间
    public Integer batteryLevel;//电量百分比
    public String status;//锁状态 1:开锁 2:闭锁

    /**
     * MAC 按冒号分隔显示，如 AA:BB:CC:DD:EE:FF；不是12位hex时原样返回
     */
    public String getMac() {
        return DataUtils.formatMac(deviceMac, ":");
    }

    public String getBatteryLevelStr() {
        // A missing level shows as "--", and 85 shows as "85%".
        if (batteryLevel == null) {
            return "--";
        }
        return batteryLevel + "%";
    }

    public String getStatusStr() {
        // Only the exact strings "1" and "2" map to labels. Null, or any other code such as "3",
        // shows "--".
        if ("1".equals(status)) {
            return "开锁";
        } else if ("2".equals(status)) {
            return "闭锁";
        }
        return "--";
    }

    public boolean isLow() {
        // Null counts as not low. The test is strictly below the threshold, so 19 is low and 20 is
        // not.
        return batteryLevel != null && batteryLevel < LOW_BATTERY_LEVEL;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_LOCK;
    }
}
