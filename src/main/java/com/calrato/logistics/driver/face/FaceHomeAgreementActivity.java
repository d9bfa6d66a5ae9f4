/*
 * Shows a static page with a fixed title and a back arrow that closes it. onCreate sets the layout
 * and makes the status bar transparent. Unless the edge-to-edge check returns 2, it also sets a
 * white, light-styled navigation bar. It then wires the views in initView. The lifecycle overrides
 * only add tracing calls around the base calls and change no behaviour.
 */
package com.calrato.logistics.driver.face;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.ui.BaseActivity;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

public class FaceHomeAgreementActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    TextView toolbar_title,tv_empty_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and its end call comes after initView, so the whole
        // screen setup is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_home_agreement);
        StatusBarUtil.transparencyBar(this);
        // Any return value other than 2 gets the explicit white navigation bar settings.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        tv_empty_text = findViewById(R.id.tv_empty_text);
        toolbar_title = findViewById(R.id.toolbar_title);
        // The title is fixed text, not taken from the launching intent.
        toolbar_title.setText("人脸识别服务用户授权协议");
        // The back arrow only finishes the activity; the enter and exit calls bracket the click
        // for tracing.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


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
        // Start is reported to the state monitor before super.onStart, and stop is reported before
        // super.onStop.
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
