/*
 * A user's password entry for syncing, with a delete flag.
 */
package com.dratenex.data;

public interface SyncPwd {
    String getUserID();

    String getPwd();

    boolean isDelete();
}
