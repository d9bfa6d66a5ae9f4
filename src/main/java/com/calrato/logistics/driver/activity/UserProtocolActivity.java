/*
 * Privacy-management menu: each of its seven rows opens either the native permission screen or a
 * web page in DSWebViewActivity. initView binds the toolbar and the rows, initListener sends their
 * clicks and the back control's clicks to onClick, and onClick switches on the view id. Web rows
 * pass a site-relative path to goWebView, which puts the host from BaseApplication.instance in
 * front of it and passes the full address in the "webview_url_extra" extra.
 */
package com.calrato.logistics.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.dialog.DeleteAccountDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 隐私管理
 */
public class UserProtocolActivity extends AppCompatActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * One layout row per menu entry; every one of them is registered in initListener and handled
     * in onClick.
     */
    private RelativeLayout rl_user_yinsi, rl_user_provice,
            rl_Permissions,  rl_userinfo_list,rl_Permissions_info,rl_third_sdk
            ,rl_del_account;
    private TextView toolbar_title, ivBack;

    /**
     * initView has to come before initListener, because the listeners are set on the views it
     * binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal);
        initView();
        initData();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        rl_user_yinsi.setOnClickListener(this);
        rl_user_provice.setOnClickListener(this);
        rl_Permissions.setOnClickListener(this);
        rl_userinfo_list.setOnClickListener(this);
        rl_Permissions_info.setOnClickListener(this);
        rl_third_sdk.setOnClickListener(this);
        rl_del_account.setOnClickListener(this);
    }

    private void initView() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ivBack = (TextView) findViewById(R.id.iv_back);
        rl_user_yinsi = (RelativeLayout) findViewById(R.id.rl_user_yinsi);
        rl_user_provice = (RelativeLayout) findViewById(R.id.rl_user_provice);
        rl_Permissions = (RelativeLayout) findViewById(R.id.rl_Permissions);
        rl_userinfo_list = (RelativeLayout) findViewById(R.id.rl_userinfo_list);
        rl_Permissions_info = (RelativeLayout) findViewById(R.id.rl_Permissions_info);
        rl_third_sdk = (RelativeLayout) findViewById(R.id.rl_third_sdk);
        rl_del_account = (RelativeLayout) findViewById(R.id.rl_del_account);
        toolbar_title.setText("隐私管理");
    }

    private void initData() {
    }


    /**
     * Only the system-permissions row opens a native screen; the other six rows load a web route
     * through goWebView.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back://关闭
                finish();
                break;
            case R.id.rl_Permissions://系统权限管理
                startActivity(new Intent(this, PermissionsManagerActivity.class));
                break;
            case R.id.rl_user_yinsi://隐私
                goWebView("/app-static-resouce/#/sjbLhl/privacy");
                break;
            case R.id.rl_user_provice://协议
                goWebView("/app-static-resouce/#/sjbLhl/userAgreement");
                break;
            case R.id.rl_Permissions_info://系统权限管理信息
                goWebView("/app-static-resouce/#/sjb/permissionColection");
                break;
            case R.id.rl_userinfo_list://个人信息采集清单
                goWebView("/app-static-resouce/#/sjb/userInfoColection");
                break;
            case R.id.rl_third_sdk://第三方SDK
                goWebView("/app-static-resouce/#/sjb/thirdSDK");
                break;
            // Account deletion is handled by a web page, not by the local delAccount dialog.
            case R.id.rl_del_account://注销账号
                goWebView("/app-static-resouce/#/sjb/delAccount");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void delAccount(){
        DeleteAccountDialog dialog = new DeleteAccountDialog(this);
        dialog.show();
    }

    /**
     * Plain string concatenation with no separator handling: for host H and path P the loaded
     * address is exactly H followed by P. The part after "#" in each path therefore becomes the
     * URL fragment.
     */
    private void goWebView(String src) {
        String url =  BaseApplication.instance.getWebUrlHost() + src;
        // Logs the full assembled address at error level on every menu tap that opens a web page.
        Log.e("-----",url);
        Intent intent = new Intent(this, DSWebViewActivity.class);
        intent.putExtra("webview_url_extra", url);
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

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
