package com.calrato.logistics.driver.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.CameraInit;
import com.calrato.logistics.driver.model.BaseModel;
import com.calrato.logistics.driver.model.JPushRequestModel;
import com.calrato.logistics.driver.netservice.AResponse;
import com.calrato.logistics.driver.netservice.CommonParam;
import com.calrato.logistics.driver.netservice.HeaderUtil;
import com.calrato.logistics.driver.netservice.HttpUtil;
import com.calrato.logistics.driver.netservice.NetContant;
import com.calrato.logistics.driver.netservice.Response;
import com.calrato.logistics.driver.projectCamera.MDataProvider;
import com.calrato.logistics.driver.report.ReportLocationManager;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.logisticsmerchant.mode.beans.LoginResponseBean;
import com.calrato.logisticsmerchant.ui.websocket.websocket.IReceiveMessage;
import com.calrato.logisticsmerchant.ui.websocket.websocket.WebSocketManager;
import com.calrato.logisticsmerchant.utils.EnvmentManger;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.library.BaseApp;
import com.vise.xsnow.http.ViseHttp;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

/**
 * The driver app's Application. It holds the server addresses of the environment stored in the
 * "user" preferences (see ChangeEnvironmentActivity) and points ViseHttp at them with the user's
 * token as global header; it hands the camera/watermark modules their MDataProvider, starts the
 * merchant environment and the websocket (MainActivity, the app's IReceiveMessage, receives its
 * messages), refreshes the token, binds the JPush alias, and tells the location reporter when the
 * app goes to the background and comes back.
 */
public class BaseApplication extends BaseApp {

    public static BaseApplication instance;

    /**
     * Key under which the receiving activity is registered with WebSocketManager.
     */
    private static final String WEBSOCKET_RECEIVER_KEY = "MainActivity";

    /**
     * Token refreshes allowed between two page resumes (BaseActivity and BaseFragment reset
     * refreshCount on resume), so a page that keeps getting 401 does not refresh forever.
     */
    private static final int MAX_REFRESH_COUNT = 3;

    /**
     * Back in the foreground after at least this long, the location reporter queries again.
     */
    private static final long RESUME_QUERY_AFTER_MS = 3 * 60 * 1000L;

    private static final String JPUSH_CHANNEL = "DRIVER_CHANNEL";
    private static final int JPUSH_BIND = 1;
    private static final int JPUSH_UNBIND = 2;

    private String baseUrl;
    private String webUrlHost;
    private String imageApiUrl;
    private String upFileUrl;
    private String uuid;

    private int refreshCount = 0;
    private boolean isRefreshing = false;
    private boolean isInitSDK = false;

    /**
     * Alias the JPush registration is bound to; unbindJPush needs it after the user data is
     * cleared.
     */
    private String jPushAlias;

    private LocationAddress locationAddress;
    private WeakReference<Activity> lastActivity;
    private int startedActivityCount = 0;
    private boolean isForeground = false;
    private long backgroundTime = 0;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ViseHttp.init(this);
        initNet();
        CameraInit.getInstance().init(this, new MDataProvider());
        EnvmentManger.INSTANCE.preInitEnvironment();
        EnvmentManger.INSTANCE.initApiNetWork();
        WebSocketManager.Companion.init(this);
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Reads the environment stored in UserConfig (defaults there) and sets ViseHttp's base URL and
     * global headers from it. Called again after the environment or the token changes.
     */
    public void initNet() {
        UserConfig userConfig = UserConfig.getInstance();
        baseUrl = userConfig.getDebug_base_url();
        webUrlHost = userConfig.getWebUrlHost();
        imageApiUrl = userConfig.getImageApiUrl();
        upFileUrl = userConfig.getUpFileUrl();
        ViseHttp.CONFIG().baseUrl(baseUrl);
        setGlobalHeader();
    }

    /**
     * Authorization "Bearer <access token>" on every ViseHttp request while a token is stored;
     * no global header without one.
     */
    public void setGlobalHeader() {
        HashMap<String, String> headers = new HashMap<>();
        String accessToken = UserConfig.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
        ViseHttp.CONFIG().globalHeaders(headers);
    }

    /**
     * What may only run once the user has agreed to the privacy policy (LoginActivity,
     * RegisterActivity, MainActivity): the location reporting SDK. Runs once per process.
     */
    public void initSDK() {
        if (isInitSDK) {
            return;
        }
        isInitSDK = true;
        ReportLocationManager.getInstance().init(this);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getWebUrlHost() {
        return webUrlHost;
    }

    public String getImageApiUrl() {
        return imageApiUrl;
    }

    public String getUpFileUrl() {
        return upFileUrl;
    }

    /**
     * Device id sent as "device"/"deviceid" with logins and reports: a UUID made from the
     * ANDROID_ID (random when there is none), kept in the "device" preferences so it stays the
     * same. First read after the privacy consent.
     */
    public String getUUID() {
        if (TextUtils.isEmpty(uuid)) {
            SharedPreferences preferences = getSharedPreferences("device", Context.MODE_PRIVATE);
            uuid = preferences.getString("uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    uuid = UUID.randomUUID().toString();
                } else {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
                }
                preferences.edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }

    @Override
    public String getToken() {
        return UserConfig.getInstance().getAccessToken();
    }

    @Override
    public String getAdAccount() {
        return UserConfig.getInstance().getAdAccount();
    }

    /**
     * Called on HTTP 401 (netservice.Response, the camera modules through MDataProvider).
     */
    public void reFreshToken() {
        refreshToken(false);
    }

    /**
     * Called when the websocket reports TOKEN_INVALID (MainActivity closes the socket first): a
     * new token, then the socket again with it.
     */
    @Override
    public void reGetToken() {
        refreshToken(true);
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public void setRefreshCount(int refreshCount) {
        this.refreshCount = refreshCount;
    }

    /**
     * Trades the refresh token for new tokens (replacementToken), stores them and sets the global
     * header again. Skipped while a refresh is running, after MAX_REFRESH_COUNT refreshes since
     * the last page resume, and when there is no refresh token (not logged in).
     */
    private void refreshToken(final boolean restartWebsocket) {
        if (isRefreshing || refreshCount >= MAX_REFRESH_COUNT
                || TextUtils.isEmpty(UserConfig.getInstance().getRefreshToken())) {
            return;
        }
        isRefreshing = true;
        refreshCount++;
        HashMap<String, Object> param = CommonParam.INSTANCE.getCommonParam();
        ViseHttp.POST(NetContant.refreshToken)
                .addHeaders(HeaderUtil.getGlobalHeader(param))
                .removeGlobalHeader("Authorization")
                .setJson(HttpUtil.postJson(param))
                .request(new Response<BaseModel<LoginResponseBean>>() {
                    @Override
                    public void onResponse(BaseModel<LoginResponseBean> response) {
                        LoginResponseBean loginModel = response.getData();
                        if (loginModel != null) {
                            UserConfig userConfig = UserConfig.getInstance();
                            userConfig.setAccessToken(loginModel.getAccess_token());
                            userConfig.setRefreshToken(loginModel.getRefresh_token());
                            setGlobalHeader();
                            if (restartWebsocket) {
                                WebSocketManager.Companion.startWebsocket(loginModel.getAccess_token(), true);
                            }
                        }
                    }

                    @Override
                    public void complete() {
                        isRefreshing = false;
                    }
                });
    }

    /**
     * Binds this device's JPush registration to the user's account on the driver channel.
     */
    public void bindJPush() {
        final String alias = UserConfig.getInstance().getAdAccount();
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        postJPush(alias, JPUSH_BIND);
    }

    /**
     * Unbinds the alias bound last (the user data may already be cleared at logout).
     */
    public void unbindJPush() {
        String alias = TextUtils.isEmpty(jPushAlias) ? UserConfig.getInstance().getAdAccount() : jPushAlias;
        jPushAlias = null;
        UserConfig.getInstance().setIsJPushBind(false);
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        postJPush(alias, JPUSH_UNBIND);
    }

    private void postJPush(final String alias, final int type) {
        JPushRequestModel model = new JPushRequestModel();
        model.setAlias(alias);
        model.setRegistrationId(JPushInterface.getRegistrationID(this));
        model.setType(type);
        model.setChannel(JPUSH_CHANNEL);
        ViseHttp.POST(NetContant.bindOrUnbindJpush)
                .addHeaders(HeaderUtil.getGlobalHeader(model))
                .setJson(HttpUtil.postJson(model))
                .request(new AResponse<BaseModel<Object>>() {
                    @Override
                    public void onResponse(BaseModel<Object> data) {
                        if (type == JPUSH_BIND) {
                            jPushAlias = alias;
                            UserConfig.getInstance().setIsJPushBind(true);
                        }
                    }

                    @Override
                    public void complete() {
                    }
                });
    }

    public LocationAddress getLocationAddress() {
        return locationAddress;
    }

    /**
     * Last successful location fix (MapLocationForNative, BDLocationHelper).
     */
    public void setLocationAddress(LocationAddress locationAddress) {
        this.locationAddress = locationAddress;
    }

    /**
     * The activity created or resumed last, while it is alive; null otherwise.
     */
    public Activity getLastActivity() {
        return lastActivity == null ? null : lastActivity.get();
    }

    /**
     * True while at least one activity of the app is started.
     */
    public boolean isForeground() {
        return isForeground;
    }

    private final ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            lastActivity = new WeakReference<>(activity);
            if (activity instanceof IReceiveMessage) {
                WebSocketManager.Companion.setReceiveMessageListener(WEBSOCKET_RECEIVER_KEY, (IReceiveMessage) activity);
                WebSocketManager.Companion.startWebsocket(UserConfig.getInstance().getAccessToken(), true);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            if (startedActivityCount == 1) {
                isForeground = true;
                // Not on the first start of the process, only when coming back from the background.
                if (backgroundTime > 0) {
                    ReportLocationManager.getInstance().backBg();
                    if (System.currentTimeMillis() - backgroundTime >= RESUME_QUERY_AFTER_MS) {
                        ReportLocationManager.getInstance().resumedBg();
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            lastActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            if (startedActivityCount == 0) {
                isForeground = false;
                backgroundTime = System.currentTimeMillis();
                ReportLocationManager.getInstance().extBg();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof IReceiveMessage) {
                WebSocketManager.Companion.removeReceiveMessageListener(WEBSOCKET_RECEIVER_KEY);
                WebSocketManager.Companion.closeWebsocket();
            }
            if (getLastActivity() == activity) {
                lastActivity = null;
            }
        }
    };
}
