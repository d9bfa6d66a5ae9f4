/*
 * Drives a location-reporting SDK (LocationOpenApi) for each waybill the server returns, and
 * reports every SDK result back to the server. The server query returns waybills that each carry a
 * method name; allMethod sends each one to the matching SDK call: start, pause, restart, stop or
 * send. Each SDK result is merged into the waybill, passed to the registered listeners and posted
 * back with report. When the SDK returns a long enough note list, queryNeedStop asks the server
 * for follow-up waybills. A successful start or restart adds a per-order Timer task that
 * re-queries that order. The static initEvn, filled in by queryInit, must be set before auth or
 * allMethod will do anything, and a successful auth with no pending waybill starts a full query.
 */
package com.calrato.logistics.driver.report;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.Constants;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.wps.library.log.LogUtilsLib;
import com.calrato.logistics.driver.model.BaseModel;
import com.calrato.logistics.driver.netservice.HeaderUtil;
import com.calrato.logistics.driver.netservice.HttpUtil;
import com.calrato.logistics.driver.netservice.NetService;
import com.calrato.logistics.driver.netservice.Response;
import com.calrato.logistics.driver.report.bean.ShipNoteInfoResponse;
import com.calrato.logistics.driver.report.callback.DataOnResultListener;
import com.calrato.logistics.driver.report.callback.DataOnSendResultListener;
import com.calrato.logistics.driver.report.callback.MOnResultListener;
import com.calrato.logistics.driver.report.callback.SDKInitConfig;
import com.calrato.logistics.driver.utils.DeviceUtil;
import com.calrato.logistics.driver.utils.UserConfig;
import com.vise.xsnow.http.ViseHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Describe: 定位上报管理类
 */
public class ReportLocationManager implements ReportLocation {

    /**
     * Method names compared against the server-supplied ShipNoteInfoResponse.method and used as
     * the type passed to listeners; allMethod routes send and sendAgain to the same send call.
     */
    public static final String Type_Send = "send";//上报位置

    public static final String Type_sendAgain = "sendAgain";//上报位置信息

    public static final String Type_Auth = "auth";//鉴权

    public static final String Type_Start = "start";//开始追踪

    public static final String Type_Pause = "pause";//暂停追踪

    public static final String Type_Restart = "restart";//恢复追踪

    public static final String Type_Stop = "stop";//停止追踪


    /**
     * Passed to LocationOpenApi.auth together with the package name, the sender code below and
     * initEvn.
     */
    public static final String HYAppSecret = "YOUR_HY_APP_SECRET";

    public static final String HYenterpriseSenderCode = "YOUR_HY_ENTERPRISE_SENDER_CODE";

    /**
     * SDK environment chosen by queryInit; while it is null or empty, auth and allMethod return at
     * once, and refresh and resumedBg call queryInit instead of query.
     */
    public static String initEvn = null;

    private static ReportLocationManager sInstance;

    /**
     * One Timer thread runs every OrderTask, so all periodic per-order queries start on that
     * thread.
     */
    private Timer timer = new Timer();
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that first calls
     * getInstance; query uses it to space out waybill dispatches.
     */
    private Handler handler = new Handler();

    /**
     * Failure code that makes the start, pause, restart, stop and send listeners call auth and
     * replay the same type, unless the failed call was itself such a replay.
     */
    public static final String Code_NeedAuth = "888888";//鉴权已经失败为需要在操作

    public final static String Key_orderReportH5 = "orderReportH5";

    public static final String TAG = "ReportLocationManager";

    /**
     * Fixed once in the constructor; when false, init skips the SDK init, and auth, allMethod and
     * send return at once, while query and report still run.
     */
    private boolean needExcute = true;

    /**
     * Listeners keyed by caller-chosen strings; registering an existing key replaces its listener.
     */
    ConcurrentHashMap<String, MOnResultListener> callbackList = new ConcurrentHashMap<String, MOnResultListener>();

    /**
     * Maps orderUuid to its scheduled OrderTask; startTimer checks this map first, so it schedules
     * at most one task per order.
     */
    ConcurrentHashMap<String, OrderTask> orderTaskList = new ConcurrentHashMap<String, OrderTask>();

    /**
     * If getProcessName returns null, equals is false, so needExcute becomes false;
     * LogUtilsLib.debug is only configured in the main process.
     */
    private ReportLocationManager() {
        String processName = getProcessName();
        if (!BaseApplication.instance.getPackageName().equals(processName)) {
            this.needExcute = false;
        } else {
            LogUtilsLib.debug(false, false);
            this.needExcute = true;
        }
    }

    /**
     * Lazily creates the single instance, taking the class lock only while none exists yet.
     */
    public static ReportLocationManager getInstance() {
        if (sInstance == null) {
            synchronized (ReportLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportLocationManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Application application) {
        // UserReportLocationManager is initialised in every process, before the main-process check
        // that guards the SDK init.
        UserReportLocationManager.getInstance().init(application);
        if (!needExcute) {
            return;
        }
        LocationOpenApi.init(application);
    }

    /***
     * 添加位置变化回调
     * @param key 注册key
     * @param locationCompleteListener 监听回调
     */
    public ReportLocationManager addOnLocationComplete(String key, MOnResultListener locationCompleteListener) {
        // Returns this so registrations can be chained; a null listener would make
        // ConcurrentHashMap.put throw.
        if (callbackList != null) {
            callbackList.remove(key);
            callbackList.put(key, locationCompleteListener);
        }
        return this;
    }

    /***
     * 移除位置变化回调
     * @param key 注册key
     */
    public ReportLocationManager removeOnLocationComplete(String key) {
        if (callbackList != null) {
            callbackList.remove(key);
        }
        return this;
    }


    /******************************************本地定时查询订单状态停止更新回调************************************************************/


    private boolean isExistTask(String orderUuid) {
        // False both when the order has no task and when the map is null.
        boolean exist = false;
        if (orderTaskList != null) {
            exist = orderTaskList.containsKey(orderUuid);
        }
        return exist;
    }

    /**
     * Returns false without replacing anything when the order already has a task; any exception is
     * printed and also gives false.
     */
    private boolean addOrderTask(String orderUuid, OrderTask orderTask) {
        try {
            if (orderTaskList != null && !orderTaskList.containsKey(orderUuid)) {
                if (LogUtilsLib.LogEnable) {
                    LogUtilsLib.d(TAG, "添加定时器:" + orderUuid + " interval:" + orderTask.interval);
                }
                orderTaskList.put(orderUuid, orderTask);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The removed task is cancelled so the Timer stops running it; unknown orders are ignored.
     */
    private void removeOrderTask(String orderUuid) {
        try {
            if (orderTaskList != null) {
                OrderTask orderTask = orderTaskList.remove(orderUuid);
                if (orderTask != null) {
                    if (LogUtilsLib.LogEnable) {
                        LogUtilsLib.d(TAG, "移除定时器:" + orderUuid + " interval:" + orderTask.interval);
                    }
                    orderTask.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the stored interval field changes here; the period the Timer uses was fixed when
     * startTimer scheduled the task.
     */
    private void updateIntervalOrderTask(String orderUuid, long interval) {
        try {
            if (orderTaskList != null) {
                OrderTask orderTask = orderTaskList.get(orderUuid);
                if (orderTask != null) {
                    if (LogUtilsLib.LogEnable) {
                        LogUtilsLib.d(TAG, "更新定时器时间间隔:" + orderUuid + " interval:" + orderTask.interval);
                    }
                    orderTask.interval = interval;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopAllTask() {
        try {
            // Stops UserReportLocationManager's tasks first, then cancels every local task before
            // clearing the map.
            UserReportLocationManager.getInstance().stopAllTask();
            if (orderTaskList != null) {
                for (String orderuuid : orderTaskList.keySet()) {
                    OrderTask orderTask = orderTaskList.get(orderuuid);
                    orderTask.cancel();
                }
                orderTaskList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the SDK should be initialised for this app versionCode. When the
     * response has isInit 0 and initEvn "release" or "debug", the SDK environment is set and auth
     * runs with no pending waybill. On that path, a successful auth then starts query(null). Any
     * other isInit clears initEvn. When isInit is 0 but the value is neither of the two strings,
     * initEvn keeps its previous value. A failed request is only logged.
     */
    public void queryInit() {
        try {
            int versionCode = DeviceUtil.getVersionCode(BaseApplication.instance);
            HashMap<String, Object> map = new HashMap<>();
            map.put("versionCode", versionCode);
            if (LogUtilsLib.LogEnable) {
                LogUtilsLib.d(TAG, "开始 queryInit：" + HttpUtil.postJsonExpose(map));
            }
            ViseHttp.POST(NetService.querySDKInit())
                    .addHeaders(HeaderUtil.getGlobalHeaderExpose(map))
                    .setJson(HttpUtil.postJsonExpose(map))
                    .request(new Response<BaseModel<SDKInitConfig>>() {
                        @Override
                        public void onResponse(BaseModel<SDKInitConfig> response) {
                            try {
                                if (LogUtilsLib.LogEnable) {
                                    LogUtilsLib.d(TAG, "queryInit 结果:" + HttpUtil.postJsonExpose(response));
                                }
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        SDKInitConfig sdkInitConfig = response.getData();
                                        if (sdkInitConfig != null) {
                                            if (sdkInitConfig.isInit == 0) {
                                                if ("release".equalsIgnoreCase(sdkInitConfig.initEvn)) {
                                                    initEvn = Constants.ENVIRONMENT_RELEASE;
                                                } else if ("debug".equalsIgnoreCase(sdkInitConfig.initEvn)) {
                                                    initEvn = Constants.ENVIRONMENT_DEBUG;
                                                }

                                                // A null continueType and waybill make a successful
                                                // auth fall through to query(null), which loads all
                                                // of this device's waybills.
                                                auth(BaseApplication.instance, null, null);
                                            } else {
                                                initEvn = null;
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
                                LogUtilsLib.d(TAG, "queryInit 结果: " + " 请求失败 errCode：" + errCode + "errMsg:" + errMsg);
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

    /**
     * @param application
     * @param continueType 授权结果回调重试的方法名，可以为null
     * @param shipNoteInfo 需要授权之后执行的运单信息，可以为null
     */
    public void auth(Application application, String continueType, ShipNoteInfoResponse shipNoteInfo) {
        // The SDK is only used in the main process and only after queryInit has chosen an
        // environment.
        if (!needExcute) {
            return;
        }
        if (TextUtils.isEmpty(initEvn)) {
            return;
        }
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "开始执行 Method:" + Type_Auth);
        }
        try {
            LocationOpenApi.auth(application, application.getPackageName(), HYAppSecret, HYenterpriseSenderCode, initEvn, new OnResultListener() {
                @Override
                public void onFailure(String code, String message) {
                    // Failure is reported under Type_Auth; with a null waybill, callLocationFail
                    // notifies listeners but posts no report.
                    callLocationFail(Type_Auth, code, message, shipNoteInfo, null);
                }

                @Override
                public void onSuccess(List<ShippingNoteInfo> shippingNoteInfoList) {
                    try {
                        // Success is handled before any replay, so listeners see the auth result
                        // first.
                        callLocationSuccess(Type_Auth, shipNoteInfo, shippingNoteInfoList);
                        if (continueType != null && shipNoteInfo != null) {
                            if (Type_Send.equals(continueType)) {
                                // Replays pass isRetryAuth true, so a second Code_NeedAuth failure
                                // on the same waybill does not call auth again.
                                send(application, true, shipNoteInfo);
                            } else {
                                allMethod(continueType, application, true, shipNoteInfo);
                            }
                        } else {
                            query(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*******************************ReportLocation 实现类********************************************/
    public void allMethod(ShipNoteInfoResponse shipNoteInfo) {
        // Entry point for server-sent waybills: the method comes from the waybill itself, and
        // isRetryAuth is false, so a Code_NeedAuth failure may trigger one auth and replay.
        if (!needExcute) {
            return;
        }
        allMethod(shipNoteInfo.method, BaseApplication.instance, false, shipNoteInfo);
    }

    /***
     * 执行运状态的指令
     * @param method
     * @param application
     * @param isRetryAuth
     * @param shipNoteInfo
     */
    public void allMethod(String method, Application application, boolean isRetryAuth, ShipNoteInfoResponse shipNoteInfo) {
        if (!needExcute) {
            return;
        }
        // A missing method or waybill is ignored, as is a method name that matches none of the
        // branches below.
        if (TextUtils.isEmpty(method) || shipNoteInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(initEvn)) {
            return;
        }
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "开始执行 Method:" + method + " orderuuid:" + shipNoteInfo.local_orderuuid);
        }
        // Send and sendAgain skip the listener built below and use send's own listener.
        if (Type_Send.equals(method) || Type_sendAgain.equals(method)) {
            send(application, isRetryAuth, shipNoteInfo);
            return;
        }
        // The listener reads the type, retry flag and waybill that setCurrentData stores before
        // any SDK call is made.
        DataOnResultListener onResultListener = new DataOnResultListener() {
            @Override
            public void onFailure(String code, String message) {
                try {
                    // On Code_NeedAuth the type is replayed after auth succeeds, but this failure
                    // is still passed to listeners and reported below.
                    if (Code_NeedAuth.equals(code)) {
                        if (!currentIsRetryAuth) {
                            auth(application, currentType, currentShipNoteInfo);
                        }
                    } else if (Type_Start.equals(currentType) || Type_Restart.equals(currentType)) {//开始追踪失败
                        // A failed start or restart drops the order's timer, so its periodic query
                        // stops.
                        removeOrderTask(currentShipNoteInfo.local_orderuuid);
                    }
                    callLocationFail(currentType, code, message, currentShipNoteInfo, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> shippingNoteInfoList) {
                try {
                    // A successful stop or pause ends the order's periodic query.
                    if (Type_Stop.equals(currentType) || Type_Pause.equals(currentType)) {
                        removeOrderTask(currentShipNoteInfo.local_orderuuid);
                    }
                    callLocationSuccess(currentType, currentShipNoteInfo, shippingNoteInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        onResultListener.setCurrentData(method, isRetryAuth, shipNoteInfo);

        try {
            logArg(method, shipNoteInfo.local_orderuuid, shipNoteInfo.vehicleNumber, shipNoteInfo.driverName, shipNoteInfo.remark, shipNoteInfo.Local_shippingNoteInfos);
            if (Type_Start.equals(method)) {
                LocationOpenApi.start(application, shipNoteInfo.vehicleNumber, shipNoteInfo.driverName, shipNoteInfo.remark, shipNoteInfo.Local_shippingNoteInfos, onResultListener);
            } else if (Type_Pause.equals(method)) {
                LocationOpenApi.pause(application, shipNoteInfo.vehicleNumber, shipNoteInfo.driverName, shipNoteInfo.remark, shipNoteInfo.Local_shippingNoteInfos, onResultListener);
            } else if (Type_Restart.equals(method)) {
                // Restart is passed the last Activity instead of the Application; when there is
                // none, no SDK call is made, so no callback fires and nothing is reported.
                Activity activity = BaseApplication.instance.getLastActivity();
                if (LogUtilsLib.LogEnable) {
                    LogUtilsLib.d(TAG, "restart TopActivity:" + activity);
                }
                if (activity != null) {
                    LocationOpenApi.restart(activity, shipNoteInfo.vehicleNumber, shipNoteInfo.driverName, shipNoteInfo.remark, shipNoteInfo.Local_shippingNoteInfos, onResultListener);
                }
            } else if (Type_Stop.equals(method)) {
                LocationOpenApi.stop(application, shipNoteInfo.vehicleNumber, shipNoteInfo.driverName, shipNoteInfo.remark, shipNoteInfo.Local_shippingNoteInfos, onResultListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行上报指令
     */
    private void send(Application application, boolean isRetryAuth, ShipNoteInfoResponse shipNoteInfo) {
        // The initEvn check is left to the callers, allMethod and auth.
        if (!needExcute) {
            return;
        }
        logArg(Type_Send, shipNoteInfo.local_orderuuid, shipNoteInfo.vehicleNumber, shipNoteInfo.driverName, shipNoteInfo.remark, shipNoteInfo.Local_shippingNoteInfos);
        //上报
        DataOnSendResultListener onSendResultListener = new DataOnSendResultListener() {
            @Override
            public void onFailure(String code, String message, List<ShippingNoteInfo> shippingNoteInfoList) {
                if (Code_NeedAuth.equals(code)) {
                    if (!currentIsRetryAuth) {
                        auth(application, currentType, currentShipNoteInfo);
                    }
                }
                callLocationFail(currentType, code, message, currentShipNoteInfo, shippingNoteInfoList);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> shippingNoteInfoList) {
                callLocationSuccess(currentType, currentShipNoteInfo, shippingNoteInfoList);
            }
        };
        // The type is recorded as Type_Send even for sendAgain, so listeners and reports see
        // "send".
        onSendResultListener.setCurrentData(Type_Send, isRetryAuth, shipNoteInfo);
        LocationOpenApi.send(application, shipNoteInfo.vehicleNumber, shipNoteInfo.driverName, shipNoteInfo.remark, shipNoteInfo.Local_shippingNoteInfos, onSendResultListener);
    }


    /**
     * 启动定时任务 内部创建OrderTask实体类
     */
    private void startTimer(long interval, String orderUuid) {
        // Schedules query(orderUuid) at a fixed period for one order. For an interval of 60000 ms,
        // the first run comes 60 s after scheduling and then every 60 s. Because the timer passes
        // a non-empty orderUuid, the response of its own query never starts further timers. An
        // order that already has a task is left as it is.
        try {
            if (isExistTask(orderUuid)) {
                if (LogUtilsLib.LogEnable) {
                    LogUtilsLib.d(TAG, "已经存在任务orderuuid：" + orderUuid);
                }
                return;
            }
            OrderTask orderTask = new OrderTask() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    if (LogUtilsLib.LogEnable) {
                        LogUtilsLib.d(TAG, "定时器执行：" + BaseApplication.instance.getUUID() + "执行" + (now - lastScheduleTime) + " orderUuid：" + orderUuid);
                    }
                    query(orderUuid);
                    // lastScheduleTime is only used to log the time since the previous run.
                    lastScheduleTime = now;
                }
            };
            orderTask.setOrderUuidInterval(orderUuid, interval);
            orderTask.lastScheduleTime = System.currentTimeMillis();
            addOrderTask(orderUuid, orderTask);
            // The task is stored before scheduling, so removeOrderTask can find and cancel it from
            // the first run onwards.
            timer.schedule(orderTask, interval, interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stamps the device UUID on the waybill and posts it, with its success or failure fields, to
     * the server; the response is only logged.
     */
    public void report(ShipNoteInfoResponse shipNoteInfo) {
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "开始上报 save：" + HttpUtil.postJsonExpose(shipNoteInfo));
        }
        shipNoteInfo.deviceid = BaseApplication.instance.getUUID();
        ViseHttp.POST(NetService.freightSave())
                .addHeaders(HeaderUtil.getGlobalHeaderExpose(shipNoteInfo))
                .setJson(HttpUtil.postJsonExpose(shipNoteInfo))
                .request(new Response<BaseModel<Boolean>>() {
                    @Override
                    public void onResponse(BaseModel<Boolean> response) {
                        if (LogUtilsLib.LogEnable) {
                            LogUtilsLib.d(TAG, "上报结果 save:" + HttpUtil.postJson(response));
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                        if (LogUtilsLib.LogEnable) {
                            LogUtilsLib.d(TAG, "上报结果 save: " + " 请求失败 errCode：" + errCode + "errMsg:" + errMsg);
                        }
                    }

                    @Override
                    public void complete() {

                    }
                });
    }


    @Override
    public void backBg() {
        // Apart from delegating, this only logs.
        UserReportLocationManager.getInstance().backBg();
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "后台恢复到前台");
        }
    }

    @Override
    public void resumedBg() {
        UserReportLocationManager.getInstance().resumedBg();
        // Nothing is queried without a refresh token. Without an environment, this runs queryInit,
        // whose auth success runs the query; otherwise it queries all waybills now.
        if (TextUtils.isEmpty(UserConfig.getInstance().getRefreshToken())) {
            return;
        }
        if (TextUtils.isEmpty(initEvn)) {
            queryInit();
            return;
        }
        //后台恢复到前台刷新查询一次
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "后台恢复到前台超过3分钟触发 query");
        }
        query(null);
    }

    @Override
    public void logPage(Activity activity) {
        UserReportLocationManager.getInstance().logPage(activity);
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "页面:" + activity.getClass().getName());
        }
    }

    @Override
    public void extBg() {
        UserReportLocationManager.getInstance().extBg();
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "切换到后台");
        }
    }

    @Override
    public void refresh() {
        // Same gating as resumedBg: no refresh token means nothing happens; no environment means
        // queryInit runs first.
        UserReportLocationManager.getInstance().refresh();
        if (TextUtils.isEmpty(UserConfig.getInstance().getRefreshToken())) {
            return;
        }
        if (TextUtils.isEmpty(initEvn)) {
            queryInit();
            return;
        }
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "用户首页手动下拉刷新 query");
        }
        query(null);
    }

    @Override
    public void query(String orderUuid) {
        // Loads waybills for this device, all of them when orderUuid is empty, or only that
        // order's. Each returned waybill is sent to allMethod on the handler, 4 s after the
        // previous one. A full query also starts a timer for each waybill that has a positive
        // interval. An empty result cancels every task after a full query, or only that order's
        // task after an order query.
        UserReportLocationManager.getInstance().query(orderUuid);
        String uuid = BaseApplication.instance.getUUID();
        if (TextUtils.isEmpty(uuid)) {
            if (LogUtilsLib.LogEnable) {
                LogUtilsLib.d(TAG, "获取UUID失败");
            }
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceid", uuid);
        if (!TextUtils.isEmpty(orderUuid)) {
            map.put("orderUuid", orderUuid);
        }
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "开始query：" + HttpUtil.postJsonExpose(map));
        }
        ViseHttp.POST(NetService.freightQuery())
                .addHeaders(HeaderUtil.getGlobalHeaderExpose(map))
                .setJson(HttpUtil.postJsonExpose(map))
                .request(new Response<BaseModel<ArrayList<ShipNoteInfoResponse>>>() {
                    @Override
                    public void onResponse(BaseModel<ArrayList<ShipNoteInfoResponse>> response) {
                        try {
                            if (LogUtilsLib.LogEnable) {
                                LogUtilsLib.d(TAG, "query 结果:" + HttpUtil.postJsonExpose(response));
                            }
                            if (response != null) {
                                if (response.isSuccess()) {
                                    if (response.getData() != null && response.getData().size() > 0) {
                                        int index = 0;
                                        for (final ShipNoteInfoResponse shipNoteInfo : response.getData()) {
                                            // Called on each waybill before it is dispatched; the
                                            // return value is not used.
                                            shipNoteInfo.getLocalShippingNoteInfo();
                                            // 每个运单间隔4秒依次执行
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    allMethod(shipNoteInfo);
                                                    // Only a full query starts timers; startTimer also
                                                    // skips orders that already have one.
                                                    if (shipNoteInfo.local_interval > 0 && TextUtils.isEmpty(orderUuid)) {
                                                        startTimer(shipNoteInfo.local_interval, shipNoteInfo.local_orderuuid);
                                                    }
                                                }
                                            }, 10 + index * 4000);
                                            index++;
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(orderUuid)) {
                                            if (LogUtilsLib.LogEnable) {
                                                LogUtilsLib.d(TAG, "当前用户所有任务为空取消所有本地定时任务");
                                            }
                                            // A full query with no waybills cancels
                                            // UserReportLocationManager's tasks as well as every
                                            // local timer.
                                            stopAllTask();
                                        } else {
                                            if (LogUtilsLib.LogEnable) {
                                                LogUtilsLib.d(TAG, "查询当前uuid：" + orderUuid + "当前任务为空取消任务");
                                            }
                                            removeOrderTask(orderUuid);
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
                            LogUtilsLib.d(TAG, "query 结果: " + "请求失败 errCode：" + errCode + "errMsg:" + errMsg);
                        }
                    }

                    @Override
                    public void complete() {

                    }
                });
    }

    /**
     * 执行失败回调，上报结果并判断是否需要停止
     */
    private void callLocationFail(String type, String errCode, String errorMessage, ShipNoteInfoResponse shipNoteInfo, List<ShippingNoteInfo> shippingNoteInfoList) {
        // Logs the failure, then notifies listeners. The finally block still marks the waybill
        // failed and reports it even if a listener throws. It calls queryNeedStop when the SDK
        // list size is at least threshold. For example, with threshold 3, a list of 3 triggers it.
        // A null waybill skips both the report and the check.
        try {
            logFail(type, errCode, errorMessage, shipNoteInfo, shippingNoteInfoList);
            if (callbackList != null) {
                if (callbackList.size() > 0) {
                    for (Map.Entry<String, MOnResultListener> entry : callbackList.entrySet()) {
                        entry.getValue().onFailure(type, errCode, errorMessage, shippingNoteInfoList);
                    }
                }
            }
        } catch (Exception ec) {
            ec.printStackTrace();
        } finally {
            try {
                if (shipNoteInfo != null) {
                    shipNoteInfo.setFail(errCode, errorMessage);
                    report(shipNoteInfo);
                    // Uses at least threshold here, while callLocationSuccess requires strictly
                    // more than threshold.
                    if (shippingNoteInfoList != null && shippingNoteInfoList.size() >= shipNoteInfo.threshold) {
                        queryNeedStop(type, shipNoteInfo, shippingNoteInfoList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行成功回调，上报结果并判断是否需要停止
     */
    private void callLocationSuccess(String type, ShipNoteInfoResponse shipNoteInfo, List<ShippingNoteInfo> shippingNoteInfoList) {
        // Merges the SDK notes into the waybill, logs the result and notifies listeners. A start
        // or restart with a positive local_interval then starts or updates the order's timer. The
        // finally block marks the waybill successful and reports it. It calls queryNeedStop when
        // the list is longer than threshold, or whenever the list is non-empty and the waybill is
        // null, as after the auth that queryInit starts.
        try {
            try {
                if (shipNoteInfo != null && shippingNoteInfoList != null) {
                    shipNoteInfo.mergeData(shippingNoteInfoList);
                }
                logSuccess(type, shipNoteInfo, shippingNoteInfoList);
                if (callbackList != null) {
                    if (callbackList.size() > 0) {
                        for (Map.Entry<String, MOnResultListener> entry : callbackList.entrySet()) {
                            entry.getValue().onSuccess(type, shippingNoteInfoList);
                        }
                    }
                }
                //开启定时任务并记录到队列中
                if ((Type_Start.equals(type) || Type_Restart.equals(type)) && shipNoteInfo.shippingNoteInfos.size() > 0) {
                    if (LogUtilsLib.LogEnable) {
                        LogUtilsLib.d(TAG, "interval:" + shipNoteInfo.local_interval);
                    }
                    if (shipNoteInfo.local_interval > 0) {
                        startTimer(shipNoteInfo.local_interval, shipNoteInfo.local_orderuuid);
                        // When startTimer kept an existing task, this keeps its stored interval in
                        // step with the latest waybill.
                        updateIntervalOrderTask(shipNoteInfo.local_orderuuid, shipNoteInfo.local_interval);
                    }
                }
            } catch (Exception ec) {
                ec.printStackTrace();
            } finally {
                if (shipNoteInfo != null) {
                    shipNoteInfo.isSuccess = true;
                    report(shipNoteInfo);
                }
                if (shippingNoteInfoList != null && shippingNoteInfoList.size() > 0) {
                    if (shipNoteInfo != null) {
                        // With threshold 3, a list of 3 does not trigger queryNeedStop here, but a
                        // list of 4 does.
                        if (shippingNoteInfoList.size() > shipNoteInfo.threshold) {
                            queryNeedStop(type, shipNoteInfo, shippingNoteInfoList);
                        }
                    } else {
                        queryNeedStop(type, shipNoteInfo, shippingNoteInfoList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the SDK's note list with the device UUID, the type and the first waybill note's ids to
     * the server. Each waybill in the response goes straight to allMethod, without the 4 s spacing
     * or the timers used by query. An empty list or a missing UUID sends nothing.
     */
    public void queryNeedStop(String type, ShipNoteInfoResponse shipNoteInfo, List<ShippingNoteInfo> shippingNoteInfoList) {
        if (shippingNoteInfoList == null || shippingNoteInfoList.size() == 0) {
            return;
        }
        String uuid = BaseApplication.instance.getUUID();
        if (TextUtils.isEmpty(uuid)) {
            if (LogUtilsLib.LogEnable) {
                LogUtilsLib.d(TAG, "获取UUID失败");
            }
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        try {
            // The map is filled inside a try, so an exception while reading the first note still
            // sends whatever fields were set before it.
            map.put("queryStopReqVOList", shippingNoteInfoList);
            map.put("deviceid", uuid);
            if (!TextUtils.isEmpty(type)) {
                map.put("method", type);
            }
            if (shipNoteInfo != null) {
                if (shipNoteInfo.shippingNoteInfos != null && shipNoteInfo.shippingNoteInfos.size() > 0) {
                    MShippingNoteInfo noteInfo = shipNoteInfo.shippingNoteInfos.get(0);
                    if (!TextUtils.isEmpty(noteInfo.orderUuid)) {
                        map.put("orderUuid", noteInfo.orderUuid);
                    }
                    if (!TextUtils.isEmpty(noteInfo.shippingNoteNumber)) {
                        map.put("shippingNoteNumber", noteInfo.shippingNoteNumber);
                    }
                    if (!TextUtils.isEmpty(noteInfo.serialNumber)) {
                        map.put("serialNumber", noteInfo.serialNumber);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "开始 queryNeedStop：" + HttpUtil.postJsonExpose(map));
        }
        ViseHttp.POST(NetService.queryStopOrder())
                .addHeaders(HeaderUtil.getGlobalHeaderExpose(map))
                .setJson(HttpUtil.postJsonExpose(map))
                .request(new Response<BaseModel<ArrayList<ShipNoteInfoResponse>>>() {
                    @Override
                    public void onResponse(BaseModel<ArrayList<ShipNoteInfoResponse>> response) {
                        try {
                            if (LogUtilsLib.LogEnable) {
                                LogUtilsLib.d(TAG, "queryNeedStop 结果:" + HttpUtil.postJsonExpose(response));
                            }
                            if (response != null) {
                                if (response.isSuccess()) {
                                    if (response.getData() != null && response.getData().size() > 0) {
                                        for (final ShipNoteInfoResponse shipNoteInfo : response.getData()) {
                                            shipNoteInfo.getLocalShippingNoteInfo();
                                            allMethod(shipNoteInfo);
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
                            LogUtilsLib.d(TAG, "queryNeedStop 结果: " + " 请求失败 errCode：" + errCode + "errMsg:" + errMsg);
                        }
                    }

                    @Override
                    public void complete() {

                    }
                });
    }

    /**
     * From API 28 the platform's static Application.getProcessName is used; older versions search
     * the running processes for this pid and return null if it is not found.
     */
    private String getProcessName() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return BaseApplication.getProcessName();
        }
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) BaseApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Logs the arguments of an SDK call only when LogEnable is set, with the note array written as
     * JSON.
     */
    private void logArg(String type, String local_orderuuid, String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] Local_shippingNoteInfos) {
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "调用SDK方法入参->" +
                    " type:" + type +
                    " uuid:" + local_orderuuid +
                    " vehicleNumber:" + vehicleNumber +
                    " driverName:" + driverName +
                    " remark:" + remark +
                    " shippingNoteInfos：" + HttpUtil.postJsonExpose(Local_shippingNoteInfos));
        }
    }

    /**
     * The order UUID is only added when a waybill exists, because auth started by queryInit has
     * none.
     */
    private void logSuccess(String type, ShipNoteInfoResponse shipNoteInfo, List<ShippingNoteInfo> shippingNoteInfoList) {
        if (LogUtilsLib.LogEnable) {
            String info = "执行结果 callLocationSuccess->" +
                    "type:" + type;
            if (shipNoteInfo != null) {
                info = info + " uuid:" + shipNoteInfo.local_orderuuid;
            }
            LogUtilsLib.d(TAG, info + " info:" + HttpUtil.postJsonExpose(shippingNoteInfoList));
        }
    }

    /**
     * Same form as logSuccess, with the error code and message added.
     */
    private void logFail(String type, String errCode, String errorMessage, ShipNoteInfoResponse shipNoteInfo, List<ShippingNoteInfo> shippingNoteInfoList) {
        if (LogUtilsLib.LogEnable) {
            String info = "执行结果  callLocationFail->" +
                    "type:" + type;
            if (shipNoteInfo != null) {
                info = info + " uuid:" + shipNoteInfo.local_orderuuid;
            }
            LogUtilsLib.d(TAG, info + " code:" + errCode + " message:" + errorMessage + " info:" + HttpUtil.postJsonExpose(shippingNoteInfoList));
        }
    }

}
