/*
 * Shows whether five runtime permissions (fine location, camera, external storage write,
 * microphone, phone calls) are granted, and lets the user act on each one. checkPermission checks
 * every permission through isAccess and sets the matching row label to grey "已设置" when granted or
 * blue "去设置" when not. Tapping a row goes through onClick to requestPermissions. That method opens
 * the system app-details settings page for a granted permission and asks for it otherwise.
 * onRequestPermissionsResult runs checkPermission again, so the user's answer to the system dialog
 * shows without reopening the screen.
 */
package com.calrato.logistics.driver.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseApplication;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 权限管理
 */
public class PermissionsManagerActivity extends AppCompatActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Clickable rows, one per permission; onClick maps each row's id to the permission it acts on.
     */
    private ConstraintLayout rl_location, rl_camera, rl_xiangce, rl_maikefeng, rl_call_phone;
    /**
     * Status labels paired one-to-one with the rows above, in the same order as the checks in
     * checkPermission; iv_back is bound as a TextView here.
     */
    private TextView toolbar_title, ivBack, rl_location_status1, rl_camera_status, rl_xiangce_status4,rl_maikefeng_status3,rl_tongxunlu_status3;

    /**
     * initView must run first because it binds the views and draws the first status labels;
     * initListener then attaches the back handler to ivBack, which initView has bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissionmanager);
        initView();
        initData();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only the back control is wired here; initView already registers the five permission rows
     * with this same listener.
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        rl_location = (ConstraintLayout) findViewById(R.id.rl_location);
        rl_location_status1 = (TextView) findViewById(R.id.rl_location_status1);
        rl_camera = (ConstraintLayout) findViewById(R.id.rl_camera);
        rl_camera_status = (TextView) findViewById(R.id.rl_camera_status);
        rl_xiangce = (ConstraintLayout) findViewById(R.id.rl_xiangce);
        rl_xiangce_status4 = (TextView) findViewById(R.id.rl_xiangce_status4);
        rl_maikefeng = (ConstraintLayout) findViewById(R.id.rl_maikefeng);
        rl_maikefeng_status3 = (TextView) findViewById(R.id.rl_maikefeng_status3);
        rl_call_phone = (ConstraintLayout) findViewById(R.id.rl_call_phone);
        rl_tongxunlu_status3 = (TextView) findViewById(R.id.rl_tongxunlu_status3);

        //检测
        checkPermission();
        // checkPermission has already run by this point; that works because it touches only the
        // five status labels bound above, not the toolbar views found below.
        ivBack = (TextView) findViewById(R.id.iv_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("系统权限管理");
        rl_location.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        rl_xiangce.setOnClickListener(this);
        rl_maikefeng.setOnClickListener(this);
        rl_call_phone.setOnClickListener(this);

    }

    /**
     * Labels are recomputed only here, during initView and after a permission request returns; a
     * permission changed from the settings page shows its new state once one of those runs again.
     */
    private void checkPermission() {
        if (isAccess(Manifest.permission.ACCESS_FINE_LOCATION)) {
            rl_location_status1.setText("已设置");
            rl_location_status1.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            rl_location_status1.setText("去设置");
            rl_location_status1.setTextColor(getResources().getColor(R.color.text_blue));
        }

        if (isAccess(Manifest.permission.CAMERA)) {
            rl_camera_status.setText("已设置");
            rl_camera_status.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            rl_camera_status.setText("去设置");
            rl_camera_status.setTextColor(getResources().getColor(R.color.text_blue));
        }

        if (isAccess(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            rl_xiangce_status4.setText("已设置");
            rl_xiangce_status4.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            rl_xiangce_status4.setText("去设置");
            rl_xiangce_status4.setTextColor(getResources().getColor(R.color.text_blue));
        }

        if (isAccess(Manifest.permission.RECORD_AUDIO)) {
            rl_maikefeng_status3.setText("已设置");
            rl_maikefeng_status3.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            rl_maikefeng_status3.setText("去设置");
            rl_maikefeng_status3.setTextColor(getResources().getColor(R.color.text_blue));
        }
        if (isAccess(Manifest.permission.CALL_PHONE)) {
            rl_tongxunlu_status3.setText("已设置");
            rl_tongxunlu_status3.setTextColor(getResources().getColor(R.color.text_grey));
        } else {
            rl_tongxunlu_status3.setText("去设置");
            rl_tongxunlu_status3.setTextColor(getResources().getColor(R.color.text_blue));
        }
    }

    /**
     * Returns true only when ContextCompat reports PERMISSION_GRANTED for the given permission,
     * checked against the application context held in BaseApplication.instance.
     */
    private boolean isAccess(String str) {
        return ContextCompat.checkSelfPermission(BaseApplication.instance, str) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void initData() {
    }


    /**
     * The instrumentation enter and exit calls bracket the whole switch, so every click is
     * recorded whether or not a case matches.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back://关闭
                finish();
                break;
            case R.id.rl_location://定位
                requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.rl_camera://相机
                requestPermissions(Manifest.permission.CAMERA);
                break;
            case R.id.rl_xiangce:
                requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.rl_maikefeng:
                requestPermissions(Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.rl_call_phone:
                requestPermissions(Manifest.permission.CALL_PHONE);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // 已授权时跳转到应用详情设置页，否则发起权限申请
    private void requestPermissions(String permission) {
        // A granted permission can't be asked for again, so the user is sent to the app's details
        // page in system settings, addressed by a "package:" URI built from this app's package
        // name.
        if (isAccess(permission)) {
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        } else {
            // Runtime permission requests exist from API 23 (M) onward; below that the branch does
            // nothing and the label is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Resolves to Activity.requestPermissions(String[], int), not this one-argument
                // overload; request code 100 is not checked when the result comes back.
                requestPermissions(new String[]{permission}, 100);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Repaints all five labels for any request code, so the grant or denial from the dialog is
     * shown at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkPermission();
    }

    /**
     * Each lifecycle override below wraps the super call in the tracing agent's begin and end
     * hooks and adds no other behaviour.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
