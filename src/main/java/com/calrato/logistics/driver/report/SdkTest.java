/*
 * Shows the order tasks currently held in ReportLocationManager's orderTaskList and gives buttons
 * to reload that list, start a query with no order uuid, stop all tasks, copy the listing to the
 * clipboard and close the screen. The list is drawn once during initView and afterwards only when
 * the reload button is tapped, so starting or stopping tasks does not update it on its own. Each
 * click handler and lifecycle callback wraps its real work in NBS instrumentation calls placed
 * around the action or the superclass call.
 */
package com.calrato.logistics.driver.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseActivity;
import com.calrato.wps.application.utils.ClipboardUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Map;

public class SdkTest extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    private TextView tv_allMessage;

    @Override
    protected int getLayout() {
        return R.layout.activity_sdktest;
    }

    @Override
    public void initView() {
        super.initView();
        tv_allMessage = (TextView) findViewById(R.id.tv_allMessage);
        tv_allMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Copies whatever text is shown now, which is the listing from the last getAllTask
                // run. The toast appears only when the copy reports success.
                if (ClipboardUtils.copy(SdkTest.this, tv_allMessage.getText().toString())) {
                    XToastUtils.show("已复制");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.tv_getAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getAllTask();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Passes null instead of an order uuid; ReportLocationManager.query decides what
                // that means.
                ReportLocationManager.getInstance().query(null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.tv_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ReportLocationManager.getInstance().stopAllTask();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getAllTask();
    }

    /**
     * Numbers the entries from 1, each on its own line that starts with a newline, in the form "1
     * :key orderUuid:... interval:...", so two tasks give two such lines. An empty map leaves the
     * message empty, so the placeholder 没有任务 is shown instead. A null map skips the update and
     * keeps the old text.
     */
    private void getAllTask() {
        if(ReportLocationManager.getInstance().orderTaskList!=null){
            String message = "";
            int i=1;
            for (Map.Entry<String, OrderTask> taskEntry : ReportLocationManager.getInstance().orderTaskList.entrySet()){
                message = message+"\n"+i+" :"+taskEntry.getKey()+" orderUuid:"+taskEntry.getValue().orderUuid
                        +" interval:"+taskEntry.getValue().interval;
                i++;
            }
            if(TextUtils.isEmpty(message)){
                message = "没有任务";
            }
            tv_allMessage.setText(message);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so that the trace covers the superclass's creation
        // work, and the end marker is set right after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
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
