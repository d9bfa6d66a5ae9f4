/*
 * Reports the phone's position for the signed-in user on a repeating timer whose on/off switch and
 * interval come from the server. queryInit fetches the config: a flag of 1 sets initEvn and starts
 * the timer at the given number of seconds, and other flags cancel it. Each tick checks the access
 * token and posts report() to the main thread, which requests one location fix from
 * MapLocationForNative. On success the fix is posted to the server with device and driver details,
 * and the config is fetched again so that a server-side switch-off stops the timer. refresh and
 * resumedBg start this chain only while initEvn is false; the other ReportLocation methods just
 * log or do nothing.
 */
package com.calrato.logistics.driver.report;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.jpush.ttf.SystemTTS;
import com.calrato.wps.library.log.LogUtilsLib;
import com.calrato.logistics.driver.map.MapLocationForNative;
import com.calrato.logistics.driver.model.BaseModel;
import com.calrato.logistics.driver.model.MessageSocket;
import com.calrato.logistics.driver.netservice.HeaderUtil;
import com.calrato.logistics.driver.netservice.HttpUtil;
import com.calrato.logistics.driver.netservice.NetService;
import com.calrato.logistics.driver.netservice.Response;
import com.calrato.logistics.driver.report.bean.PhoneLocationConfig;
import com.calrato.logistics.driver.report.bean.UpdPhoneLocationResponse;
import com.calrato.logistics.driver.utils.RxBus;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.application.map.OnLocationComplete;
import com.vise.xsnow.http.ViseHttp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UserReportLocationManager implements ReportLocation{
    public static final String TAG = "LocationReportManager";
    private static UserReportLocationManager sInstance;

    /**
     * Creates the single shared instance on first use. The second null check inside the lock stops
     * a thread that waited on the lock from creating another instance.
     */
    public static UserReportLocationManager getInstance() {
        if (sInstance == null) {
            synchronized (UserReportLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new UserReportLocationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * One Timer serves the whole instance. startTimer cancels the previous task before scheduling
     * a new one on it, so ticks at an old interval do not keep running alongside the new ones.
     */
    private Timer timer = new Timer();
    TimerTask timerTask=null;
    /**
     * Static flag that becomes true once the server has switched reporting on and the timer was
     * scheduled, and false after a switch-off cancelled the task. refresh and resumedBg use it to
     * decide whether to call queryInit again.
     */
    public static boolean initEvn = false;

    /**
     * Timer runs its tasks on a background thread, so each tick hands report() to this main-thread
     * handler, and the location request is started from the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /***
     * 服务初始化接口
     */
    public void queryInit() {
        try {
            // Without an access token no request is sent and initEvn keeps its value.
            if (TextUtils.isEmpty(UserConfig.getInstance().getAccessToken())){
                return;
            }
            Map<String, Object> bodyParams = new HashMap<String, Object>();
            ViseHttp.POST(NetService.phoneLocationGetConfig())
                    .addHeaders(HeaderUtil.getGlobalHeaderExpose(bodyParams))
                    .setJson(HttpUtil.postJsonExpose(bodyParams))
                    .request(new Response<BaseModel<PhoneLocationConfig>>() {
                        @Override
                        public void onResponse(BaseModel<PhoneLocationConfig> response) {
                            try {
                                if (LogUtilsLib.LogEnable) {
                                    LogUtilsLib.d(TAG, "queryInit 结果:" + HttpUtil.postJsonExpose(response));
                                }
                                if (null != response) {
                                    if (response.isSuccess() && response.getData() != null) {
                                        //如果开启,开启定时任务
                                        if (response.getData().phoneLocationFlag == 1) {
                                            //初始化完成
                                            initEvn = true;
                                            // The interval arrives in seconds and is turned into
                                            // milliseconds, so 60 gives a tick every 60000 ms,
                                            // with the first run 1 s after scheduling. initEvn is
                                            // set before scheduling. A zero or negative interval
                                            // makes Timer.schedule throw IllegalArgumentException,
                                            // which startTimer catches, leaving initEvn true with
                                            // no task running.
                                            startTimer((response.getData().phoneLocationInterval)*1000);
                                        } else {
                                            // Any flag other than 1 stops the current task.
                                            // initEvn is reset only when there was a task to
                                            // cancel.
                                            if (timerTask!=null){
                                                timerTask.cancel();
                                                initEvn = false;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            super.onFail(errCode, errMsg);
                            if (LogUtilsLib.LogEnable) {
                                LogUtilsLib.d(TAG, "queryInit 结果:  请求失败 errCode：" + errCode + "errMsg:" + errMsg);
                            }
                        }

                        @Override
                        public void complete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer(long pollingTime) {
        try {
            if (timerTask != null) {
                timerTask.cancel();
            }
            timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // The token is read on every tick. After it is cleared, ticks skip
                            // reporting but the task itself stays scheduled.
                            if (TextUtils.isEmpty(UserConfig.getInstance().getAccessToken())){
                                return ;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        report();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            };
            // 定时任务
            timer.schedule(timerTask, 1000, pollingTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报
     */
    public void report(){
        // Each call registers a listener under the key TAG and then starts a location request.
        // Whichever callback fires removes the listener in its finally block, so one report
        // handles one location result.
        if(LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "开始上报 位置：");
        }

        MapLocationForNative mapLocation = MapLocationForNative.getInstance();
        mapLocation.addOnLocationComplete(TAG, new OnLocationComplete() {
            @Override
            public void onLocationSuccess(LocationAddress locationAddress) {
                try {
                    if(LogUtilsLib.LogEnable) {
                        LogUtilsLib.d(TAG, "onLocationSuccess");
                    }
                    // The token is checked again because it may have been cleared between the tick
                    // and the arrival of the fix; without a token nothing is sent.
                    if (!TextUtils.isEmpty(UserConfig.getInstance().getAccessToken())){
                        Map<String, Object> bodyParams = new HashMap<String, Object>();
                        // 设备id
                        bodyParams.put("deviceid", BaseApplication.instance.getUUID());
                        //经度
                        bodyParams.put("longitude",locationAddress.longitude);
                        //纬度
                        bodyParams.put("latitude",locationAddress.latitude);
                        //手机品牌
                        bodyParams.put("phoneBrand",android.os.Build.BRAND );
                        //手机型号
                        bodyParams.put("phoneModel",android.os.Build.MODEL);
                        //硬件名
                        bodyParams.put("phoneHardware",android.os.Build.HARDWARE);
                        //司机账号
                        bodyParams.put("driverAd",UserConfig.getInstance().getAdAccount());

                        //司机姓名
                        bodyParams.put("driverName",UserConfig.getInstance().getUserName());

                        // Headers are built from the same body. Authorization is then set to the
                        // bearer access token and platCode to SJAPP, replacing any entries of the
                        // same name that the helper added.
                        HashMap header = HeaderUtil.getGlobalHeaderExpose(bodyParams);
                        header.put("Authorization", "Bearer "+UserConfig.getInstance().getAccessToken());
                        header.put("platCode", "SJAPP");
                        // The location report and the config re-fetch below are sent one after the
                        // other without waiting for each other, so their responses may arrive in
                        // either order.
                        ViseHttp.POST(NetService.updPhoneLocation())
                                .addHeaders(header)
                                .setJson(HttpUtil.postJsonExpose(bodyParams))
                                .request(new Response<BaseModel<UpdPhoneLocationResponse>>() {
                                    @Override
                                    public void onResponse(BaseModel<UpdPhoneLocationResponse> response) {
                                        try {
                                            if(LogUtilsLib.LogEnable) {
                                                LogUtilsLib.d(TAG, "上报结果 save:" + HttpUtil.postJson(response));
                                            }
                                            if (response.isSuccess()){
                                                // Only a successful response with clockSuccess set
                                                // does anything further. The voice text is spoken
                                                // when voiceEnable is on, and a MessageSocket of
                                                // type 300 carrying the response data is posted to
                                                // the MainActivity RxBus channel.
                                                if (response.getData() != null&&response.getData().clockSuccess) {
                                                    //播放语音
                                                    if (response.getData().voiceEnable) {
                                                        SystemTTS.getInstance(BaseApplication.instance).playText(response.getData().voiceContent);
                                                    }
                                                    RxBus.getInstance().post("MainActivity", new MessageSocket(300,null,null,response.getData()));
                                                }
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void complete() {

                                    }
                                    @Override
                                    public void onFail(int errCode, String errMsg) {
                                        super.onFail(errCode,errMsg);
                                        if(LogUtilsLib.LogEnable) {
                                            LogUtilsLib.d(TAG, "上报结果 save:  请求失败 errCode："+errCode+ "errMsg:" +errMsg);
                                        }
                                    }
                                });

                        // The config is fetched again after every report so that a server-side
                        // switch-off takes effect at the next tick. Only a flag of 0 is acted on
                        // here, so a changed interval is not applied by this path.
                        Map<String, Object> configBodyParams = new HashMap<String, Object>();
                        ViseHttp.POST(NetService.phoneLocationGetConfig())
                                .addHeaders(HeaderUtil.getGlobalHeaderExpose(configBodyParams))
                                .setJson(HttpUtil.postJsonExpose(configBodyParams))
                                .request(new Response<BaseModel<PhoneLocationConfig>>() {
                                    @Override
                                    public void onResponse(BaseModel<PhoneLocationConfig> response) {
                                        try {
                                            if (LogUtilsLib.LogEnable) {
                                                LogUtilsLib.d(TAG, "queryInit 结果:" + HttpUtil.postJsonExpose(response));
                                            }
                                            //已关闭则停止定时任务
                                            if (null != response && response.isSuccess() && response.getData() != null
                                                    && response.getData().phoneLocationFlag == 0 && timerTask != null) {
                                                timerTask.cancel();
                                                initEvn = false;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void complete() {

                                    }
                                });


                        // Returning from inside the try still runs the finally block, so the
                        // listener is removed on this path as well.
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                MapLocationForNative.getInstance().removeOnLocationComplete(TAG);
                }
            }

            @Override
            public void onLocationFail(LocationAddress locationAddress) {
                try {
                    if(LogUtilsLib.LogEnable) {
                        LogUtilsLib.d(TAG, "定位失败：" + locationAddress);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    MapLocationForNative.getInstance().removeOnLocationComplete(TAG);
                }
            }
        });
        mapLocation.startLocation(-1);
        mapLocation.setEnableAutoTryNext(true);
    }

    /**
     * init, query and stopAllTask have empty bodies here, so stopAllTask does not cancel the
     * report timer.
     */
    @Override
    public void init(Application context) {

    }

    @Override
    public void query(String orderUuid) {

    }

    @Override
    public void logPage(Activity mainActivity) {
        if(LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "页面:" + mainActivity.getClass().getName());
        }
    }

    /**
     * This method needs a refresh token, while queryInit itself checks the access token. Before
     * reporting is switched on it calls queryInit and returns; once initEvn is true, a
     * pull-to-refresh only logs and does not re-read the config.
     */
    @Override
    public void refresh() {
        if (TextUtils.isEmpty(UserConfig.getInstance().getRefreshToken())){
            return;
        }
        if (!initEvn){
            queryInit();
            return;
        }
        if(LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "用户首页手动下拉刷新 query");
        }
    }

    @Override
    public void backBg() {
        if(LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "后台恢复到前台");
        }
    }

    /**
     * Uses the same gate as refresh: with no refresh token nothing happens, while initEvn is false
     * it calls queryInit, and once initEvn is true it only logs.
     */
    @Override
    public void resumedBg() {
        if (TextUtils.isEmpty(UserConfig.getInstance().getRefreshToken())){
            return;
        }
        if (!initEvn){
            queryInit();
            return;
        }
        if(LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "后台恢复到前台超过3分钟触发 query");
        }
    }

    @Override
    public void extBg() {
        if(LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "切换到后台");
        }
    }

    @Override
    public void stopAllTask() {

    }
}
