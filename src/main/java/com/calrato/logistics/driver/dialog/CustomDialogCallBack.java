/*
 * Callback for a dialog's cancel, dismiss and confirm actions, where confirm carries the chosen
 * tenant entry.
 */
package com.calrato.logistics.driver.dialog;

import com.calrato.logistics.driver.model.TenantBean;

public interface CustomDialogCallBack {
    void cancel();

    void dismiss();

    void confirm(TenantBean.TenantInfoListDTO tenantBean);
}
