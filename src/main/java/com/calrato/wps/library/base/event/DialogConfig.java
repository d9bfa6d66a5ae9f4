/*
 * Holds a tip message and a cancel flag; the one-argument constructor leaves canCancel false.
 */
package com.calrato.wps.library.base.event;

public class DialogConfig {
    public String msg;
    public boolean canCancel;

    public DialogConfig(String msg) {
        this.msg = msg;
    }

    public DialogConfig(String msg, boolean canCancel) {
        this.msg = msg;
        this.canCancel = canCancel;
    }
}
