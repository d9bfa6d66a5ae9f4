/*
 * Update dialog that shows download progress and, once it reaches 100, shows a button that
 * installs the APK stored at FileUtil.getApkPath().
 */
package com.calrato.logistics.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.utils.FileUtil;
import com.calrato.logistics.driver.utils.ToastUtil;
import com.maning.updatelibrary.InstallUtils;

public class UpdataDialog extends Dialog {

    private ProgressBar progressbar;
    private TextView schedule;
    private Button config_btn;
    private Context context;

    /**
     * The layout is not set here; it is inflated in onCreate, which runs when the dialog is first
     * shown.
     */
    public UpdataDialog(Context context) {
        super(context, R.style.contentDialog);
        this.context = context;
    }

    /**
     * setProgress uses views found here, so it must not be called before the dialog has been shown
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata);
        initView();
        initEvent();
    }

    private void initEvent() {
        config_btn.setOnClickListener(view -> {
            installApk();
        });
    }

    /**
     * Casts the constructor's context to Activity, so this dialog must be built with an Activity.
     * The result of the install is reported to the user with a toast.
     */
    private void installApk() {
        InstallUtils.installAPK((Activity) (context), FileUtil.getApkPath(), new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                ToastUtil.show(context.getString(R.string.update_tips_tv_3));
            }

            @Override
            public void onFail(Exception e) {
                ToastUtil.show(context.getString(R.string.update_tips_tv_4));
            }


        });
    }

    private void initView() {
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        schedule = (TextView) findViewById(R.id.schedule);
        config_btn = (Button) findViewById(R.id.config_btn);
    }

    /**
     * For progress 42 the label reads the downloading text followed by "  42%". The install button
     * appears only when the value equals exactly 100.
     */
    public void setProgress(int progress) {
        progressbar.setProgress(progress);
        schedule.setText(context.getString(R.string.downloading) + "  " + progress + "%");
        if (progress == 100) {
            config_btn.setVisibility(View.VISIBLE);
        }
    }
}
