/*
 * Plain holder that ties the passwords to sync to their lock and to the operation code. The
 * constructor stores the list reference as given, without copying it.
 */
package com.talvelor.bean;

import java.util.ArrayList;

/**
 * devicePwdSync 的结果，带上发起同步的锁和操作（33:开锁 34:闭锁 10000:只同步密码）
 */
public class UserPwdBeanData {
    public ArrayList<UserPwdBean> data;//要同步到锁的密码
    public BluetoothLockBean item;//锁
    public int operation;//操作

    public UserPwdBeanData(ArrayList<UserPwdBean> data, BluetoothLockBean item, int operation) {
        this.data = data;
        this.item = item;
        this.operation = operation;
    }
}
