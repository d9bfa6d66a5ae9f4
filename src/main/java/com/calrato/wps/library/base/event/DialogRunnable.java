/*
 * Runnable base that carries an optional DialogConfig and derives dialog text and cancellability
 * from it, with a fixed loading text and "cancellable" as defaults when no config is present.
 */
package com.calrato.wps.library.base.event;

import android.text.TextUtils;

public abstract class DialogRunnable implements Runnable {
    public DialogConfig dialogConfig;
     public DialogRunnable() {

     }
     public DialogRunnable(DialogConfig dialogConfig) {
          this.dialogConfig = dialogConfig;
     }

     public void setTipMessage(DialogConfig dialogConfig) {
         this.dialogConfig = dialogConfig;
    }
    /**
     * The default text is also used when a config exists but its msg is null or empty.
     */
    public String getTipMessage() {
         if (null == dialogConfig || TextUtils.isEmpty(dialogConfig.msg)) {
             return "加载中......";
         }
        return  dialogConfig.msg;
    }

    /**
     * No config gives true, but a config built with the one-argument constructor gives false, so
     * the two cases differ.
     */
    public boolean canCancel() {
         if (dialogConfig == null) {
             return true;
         }
        return dialogConfig.canCancel;
    }
}
