/*
 * Contract for a Bluetooth lock controller bound to an activity: onBHCreate activates it and
 * onBHDestory releases it. In between, a lock is connected by address and then driven with
 * password open and close, record and info queries, timed-password sync and clearing, rule setup,
 * lock time sync, key requests and raw RequestData writes. None of these methods returns a result.
 */
package com.dratenex.callback;

import androidx.activity.ComponentActivity;

import com.dratenex.data.RequestData;
import com.dratenex.data.SyncPwd;

public interface BluetoothManager {
    /**
     * 激活蓝牙服务
     */
    void onBHCreate(ComponentActivity context);

    /**
     * 释放蓝牙相关对象
     */
    void onBHDestory();


    /**
     * 设置了蓝牙的信息，连接指定的蓝牙_start
     * @param address
     */
    void connectBHByAddress(String address);

    /**
     * 获取蓝牙连接状态
     * @return
     */
    boolean isBHConnect();

    /**
     * 断开蓝牙连接_start
     */
    void disconnectBH();

    /**
     * 电子锁开锁_start
     * @param lockPwd
     */
    void openLock(String lockPwd);

    /**
     * 电子锁关锁_start
     * @param lockPwd
     */
    void closeLock(String lockPwd);

    /**
     * 开锁关锁记录_start
     */
    void getAllOpenList();

    /**
     * 设置时效密码_start
     * @param syncPwd
     */
    void syncSetPwdLock(String userID, SyncPwd syncPwd);

    /**
     * 清空密码列表_start
     */
    void clearAllPwdLock(String userID);

    /**
     * 获取蓝牙锁信息
     */
    void getInfoLock(String userID);

    /**
     * 配置门锁规则
     * @param userID
     */
    void configTimePwdLock(String userID);

    /**
     * 写入数据
     */
    void writeData(RequestData writeData);

    /**
     * 获取返回密钥
     */
    void getKeyCMD();

    /**
     * 开始同步锁时间
     */
    void syncTimeLock(String mac);
}
