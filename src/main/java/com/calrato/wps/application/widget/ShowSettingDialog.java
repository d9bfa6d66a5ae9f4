/*
 * Shows a message that permissions were denied, with a "设置" button that opens this app's system
 * details page so the user can grant them by hand, and a "取消" button that only dismisses.
 */
package com.calrato.wps.application.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class ShowSettingDialog {
    public static void showSettingDialog(Context context) {
        String packageName = context.getPackageName();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("已禁用权限，请手动授权")
                .setPositiveButton("设置", (dialog1, which) -> {
                    // The "package:" URI tells ACTION_APPLICATION_DETAILS_SETTINGS which app's
                    // page to open.
                    Uri uri = Uri.parse("package:" + packageName);
                    context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,uri));
                })
                .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                .create();
        // The dialog was just created, so this check passes and it is shown at once.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
