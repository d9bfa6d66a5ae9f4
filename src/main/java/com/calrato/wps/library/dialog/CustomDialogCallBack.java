/*
 * Callback with three hooks for a dialog's cancel, confirm and dismiss actions.
 */
package com.calrato.wps.library.dialog;

/**
 * dialog点击回调方法
 */
public interface CustomDialogCallBack {
    void cancel();

    void confirm();

    void dismiss();
}
