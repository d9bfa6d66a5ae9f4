/*
 * Lets the user choose which map provider supplies location, and marks the active one. On
 * creation, refreshLocation draws rows from the static enable flags on MapLocationForNative and
 * ticks the current type. checkLocation then posts a config request. A reply carrying a map config
 * is applied to MapLocationForNative and cached to disk, and complete() redraws the screen.
 * Pull-to-refresh repeats the request. Tapping a shown row writes its type number to UserConfig,
 * ticks it, shows a success toast and closes the screen.
 */
package com.calrato.logistics.driver.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.map.DiskCacheManager;
import com.calrato.logistics.driver.map.LocationConfig;
import com.calrato.logistics.driver.map.MapLocationForNative;
import com.calrato.logistics.driver.model.BaseModel;
import com.calrato.logistics.driver.netservice.CommonParam;
import com.calrato.logistics.driver.netservice.HeaderUtil;
import com.calrato.logistics.driver.netservice.HttpUtil;
import com.calrato.logistics.driver.netservice.Response;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.utils.XToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.vise.xsnow.http.ViseHttp;

import java.util.HashMap;

public class ChangeLocationTypeActivity extends AppCompatActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private TextView toolbar_title;
    private TextView ivBack;
    /**
     * rl_no_location gets no click listener. It only shows the no-location state, type -1.
     */
    private RelativeLayout rl_no_location,rl_gaode_location,rl_baidu_location,rl_tencent_location;
    private ImageView iv_gaode_check,iv_baidu_check, iv_tencent_check;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_location_type);
        // A helper result of 2 skips this. Any other value gets a white navigation bar with
        // light-style icons.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }
        initView();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        rl_gaode_location.setOnClickListener(this);
        rl_baidu_location.setOnClickListener(this);
        rl_tencent_location.setOnClickListener(this);
    }

    private void initView() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ivBack = (TextView) findViewById(R.id.toolbar_left);

        //布局
        rl_no_location = (RelativeLayout) findViewById(R.id.rl_no_location);
        rl_gaode_location = (RelativeLayout) findViewById(R.id.rl_gaode_location);
        rl_baidu_location = (RelativeLayout) findViewById(R.id.rl_baidu_location);
        rl_tencent_location = (RelativeLayout) findViewById(R.id.rl_tencent_location);


        iv_gaode_check = (ImageView) findViewById(R.id.iv_gaode_check);
        iv_baidu_check = (ImageView) findViewById(R.id.iv_baidu_check);
        iv_tencent_check= (ImageView) findViewById(R.id.iv_tencent_check);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);


        // refreshLocation below sets every row's visibility from the enable flags, so this hidden
        // state is overridden at once.
        rl_baidu_location.setVisibility(View.GONE);

        toolbar_title.setText("定位切换");
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkLocation();
            }
        });
        // Draws from the config already in memory before the network request, so the screen is
        // filled without waiting for the reply.
        refreshLocation();
        //加载数据
        checkLocation();

    }

    private void refreshLocation() {
        // Only types -1 to 2 change the markers. Any other value leaves them as they were, since
        // the switch has no default.
        int mapType = MapLocationForNative.getInstance().checkSafeMapLocationType();
        updateMapLocationCheckStatus(mapType);
        // Row visibility comes from the enable flags separately from the tick, and is recomputed
        // on each refresh.
        rl_baidu_location.setVisibility(MapLocationForNative.Map_BaiduEnable?View.VISIBLE: View.GONE);
        rl_gaode_location.setVisibility(MapLocationForNative.Map_AMapEnable?View.VISIBLE: View.GONE);
        rl_tencent_location.setVisibility(MapLocationForNative.Map_TencentEnable?View.VISIBLE: View.GONE);
    }

    // 请求最新的地图定位配置
    private void checkLocation() {
        // The same map feeds the header builder and is serialised as the JSON body.
        final HashMap<String, Object> commonParam = CommonParam.INSTANCE.getCommonParam();
        commonParam.put("platformCode", "SJAPP");// 平台编码
        ViseHttp.POST("/api-account/api/unauth/app/commonConfig")
                .addHeaders(HeaderUtil.getGlobalHeader(commonParam))
                .setJson(HttpUtil.postJson(commonParam))
                .request(new Response<BaseModel<LocationConfig>>() {
                    @Override
                    public void onResponse(BaseModel<LocationConfig> data) {

                        //仅当解析成功时 执行更新操作
                        try {
                            //更新地图定位显示状态
                            if(data!=null && data.getData()!=null && data.getData().mapConfig!=null){
                                // Applies the config in memory first, then caches it under the key
                                // mapconfig. If applying throws, the cache write is skipped and
                                // the exception is only logged.
                                MapLocationForNative.getInstance().configDisableLocation(data.getData());
                                DiskCacheManager.getInstance().toJsonByCache("mapconfig", data.getData());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        // Errors get only the base Response handling, and nothing on this screen
                        // changes here.
                        super.onError(statusCode, msg);
                    }
                    @Override
                    public void complete() {
                        // Stops the refresh spinner and redraws the rows and tick from the current
                        // in-memory config. Exceptions are only logged.
                        try {
                            //判断当前 地图配置和显示是否同步
                            swipeLayout.setRefreshing(false);
                            refreshLocation();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 更新显示状态
     */
    private void updateMapLocationCheckStatus(int type) {
        // Each case leaves exactly one marker visible: the no-location row for -1, or the gaode,
        // baidu or tencent tick for 0, 1 or 2.
        switch (type) {
            case -1://无定位
                rl_no_location.setVisibility(View.VISIBLE);
                iv_gaode_check.setVisibility(View.GONE);
                iv_baidu_check.setVisibility(View.GONE);
                iv_tencent_check.setVisibility(View.GONE);
                break;
            case 0://高德
                iv_gaode_check.setVisibility(View.VISIBLE);
                iv_baidu_check.setVisibility(View.GONE);
                iv_tencent_check.setVisibility(View.GONE);
                rl_no_location.setVisibility(View.GONE);
                break;
            case 1://百度
                iv_gaode_check.setVisibility(View.GONE);
                iv_baidu_check.setVisibility(View.VISIBLE);
                iv_tencent_check.setVisibility(View.GONE);
                rl_no_location.setVisibility(View.GONE);
                break;
            case 2://腾讯
                iv_gaode_check.setVisibility(View.GONE);
                iv_baidu_check.setVisibility(View.GONE);
                iv_tencent_check.setVisibility(View.VISIBLE);
                rl_no_location.setVisibility(View.GONE);
                break;

        }
    }



    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // Each row stores the type number that updateMapLocationCheckStatus uses for it: gaode 0,
        // baidu 1, tencent 2.
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.rl_gaode_location:
                // The type is written to UserConfig before the tick and toast, and the screen then
                // closes.
                UserConfig.getInstance().setMapLocationType(0);
                updateMapLocationCheckStatus(0);
                XToastUtils.toast("切换成功");
                finish();
                break;
            // Reachable only while the baidu row is visible, which needs Map_BaiduEnable to be
            // true at the last refresh.
            case R.id.rl_baidu_location:
                UserConfig.getInstance().setMapLocationType(1);
                updateMapLocationCheckStatus(1);
                XToastUtils.toast("切换成功");
                finish();
                break;
            case R.id.rl_tencent_location:
                UserConfig.getInstance().setMapLocationType(2);
                updateMapLocationCheckStatus(2);
                XToastUtils.toast("切换成功");
                finish();
                break;

            // Only the back view and the three provider rows are registered with this listener,
            // and each is handled above.
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    
    /**
     * Keys go to the default handling unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override brackets its super call with the instrumentation hooks. onStop
     * reports only the stop.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
