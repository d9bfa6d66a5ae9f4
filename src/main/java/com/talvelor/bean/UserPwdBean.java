/*
 * One stored password row, exposed to the lock-sync code through SyncPwd and to the list as a
 * single row type.
 */
package com.talvelor.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dratenex.data.SyncPwd;

import java.io.Serializable;

/**
 * 设备下的用户密码（deviceUserPwdPage 列表项、devicePwdSync 待同步到锁的密码）
 */
public class UserPwdBean implements SyncPwd, MultiItemEntity, Serializable {
    /** 密码列表行的类型，UserPasswordListAapter 只为它加载 ca_lock_user */
    public static final int ITEM_TYPE_USER_PWD = 100;

    public String id;//密码记录id
    public String userId;//锁上的用户ID（1～100）
    public String password;//6位密码
    public String status;//状态 2:删除中（同步到锁时删除）

    @Override
    public String getUserID() {
        return userId;
    }

    @Override
    public String getPwd() {
        return password;
    }

    @Override
    public boolean isDelete() {
        // Only the exact status "2" returns true; null or any other value returns false.
        return "2".equals(status);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_USER_PWD;
    }
}
