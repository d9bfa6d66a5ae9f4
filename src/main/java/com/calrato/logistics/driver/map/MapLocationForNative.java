/*
 * Gets a single device location fix from one of three location SDKs (Gaode/AMap, Baidu or
 * Tencent), selected by a numeric code, and passes the result to every registered callback.
 * startLocation resolves the code, where -1 means use the persisted preference, and
 * startLocationByType dispatches to the matching SDK start method. Each SDK listener stops updates
 * on its first result, checks the coordinates and ends in callLocationSuccess or callLocationFail.
 * All state lives in one singleton: the current provider code, the tag-keyed callback map, static
 * enable flags set from remote config, and a main-thread handler used for the Tencent timeout.
 * When auto-try-next is switched on before a request, a failure restarts with the next enabled
 * provider instead of notifying callbacks.
 */
package com.calrato.logistics.driver.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.media.photocamera.utils.CameraLogUtils;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.application.map.OnLocationComplete;
import com.calrato.wps.application.utils.XToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapLocationForNative {
    public static final String TAG = "MapLocationForNative";
    /**
     * Provider switches shared by every caller, because they are static; configDisableLocation
     * overwrites all three at once, and changeNextDefaultLocation, getTryNextEnableCount and
     * stopDisableLocation read them.
     */
    public static boolean Map_AMapEnable = true;//高德
    public static boolean Map_BaiduEnable = true;//百度
    public static boolean Map_TencentEnable = true;//腾讯
    private static MapLocationForNative singleInstance;
    /**
     * Provider code for the request in progress, using the same codes as startLocation;
     * startLocationAutoTryNext rotates it, and getLocationType falls back to it when the stored
     * preference cannot be read.
     */
    int requestMapLocationType = 0;//0 高德  1百度地图  2腾讯地图
    public LocationAddress lastLocationAddress;
    public LocationClient BaiduLocationClient = null;
    private BaiDuLocationListener myListener = new BaiDuLocationListener();
    private AMapLocationClient GaoDelocationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Callbacks keyed by caller tag, so one tag holds at most one listener. The concurrent map
     * lets callers add or remove entries while a result is being delivered; like any
     * ConcurrentHashMap, it rejects null tags and null listeners.
     */
    ConcurrentHashMap<String, OnLocationComplete> callbackList = new ConcurrentHashMap<>();
    private Context context;
    /**
     * Created lazily in initTencentLocationMap on the main looper; until then removeAllTimeOut has
     * nothing to cancel.
     */
    private Handler handler = null;
    private TencentLocationManager TencentmLocationManager;
    private TencentLocationListener tencentLocationListener = null;
    /**
     * Number of provider switches made in the current auto-try-next round; callLocationSuccess
     * resets it, and so does callLocationFail once the limit from getTryNextEnableCount is
     * reached.
     */
    private int TryNextCount = 0;
    /**
     * Only consulted by callLocationFail and cleared after success or after the switches run out,
     * so a caller must set it again before each request that should fall back.
     */
    private boolean isEnableAutoTryNext = false;//是否启用切换下一个，

    private MapLocationForNative(Context mContext) {
        this.context = mContext;
    }

    /**
     * Double-checked lazy creation. The context is BaseApplication.instance as it stands at the
     * first call, and every later caller shares this instance and its callback map.
     */
    public static MapLocationForNative getInstance() {
        if (singleInstance == null) {
            synchronized (MapLocationForNative.class) {
                if (singleInstance == null) {
                    singleInstance = new MapLocationForNative(BaseApplication.instance);
                }
            }
        }
        return singleInstance;
    }

    /**
     * 获取上次获取的位置
     *
     * @return
     */
    public LocationAddress getLastLocationAddress() {
        return lastLocationAddress;
    }

    //region 腾讯SDK

    private synchronized void initTencentLocationMap(Context context) {
        // Runs its setup only once: it sets the privacy flag, gets the manager, asks for GCJ02
        // coordinates, and creates the single listener and the main-thread handler that the
        // timeout below depends on.
        if (TencentmLocationManager == null) {
            TencentLocationManager.setUserAgreePrivacy(true);
            TencentmLocationManager = TencentLocationManager.getInstance(context);
            TencentmLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
            tencentLocationListener = new MyTencentLocationListener();
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
    }

    /**
     * Takes the listener as a parameter, but every call in this class passes the
     * tencentLocationListener field. Before initTencentLocationMap has run, the manager is null
     * and the call does nothing.
     */
    public void stopTencentLocation(TencentLocationListener tencentLocationListener) {
        if (TencentmLocationManager != null) {
            TencentmLocationManager.removeUpdates(tencentLocationListener);
        }
    }

    /**
     * 启动腾讯定位
     */
    public void startTencentLocation() {
        try {
            // When system location services are off, it only shows a toast and returns, so
            // callbacks get neither success nor failure for this request.
            if (!Utils.isLocServiceEnable()) {
                XToastUtils.toast("定位失败,请打开手机定位");
                return;
            }
            initTencentLocationMap(context);
            TencentLocationRequest request = TencentLocationRequest.create();
            // Asks for updates every second, yet MyTencentLocationListener removes the updates on
            // its first result, so each start gives at most one delivered fix.
            request.setInterval(1000);
            request.setAllowGPS(true);
            request.setIndoorLocationMode(true);// 设置是否使用室内定位模式
            request.setRequestLevel(3);//设置定位请求的级别
            if (TencentmLocationManager != null) {
                TencentmLocationManager.requestLocationUpdates(request, tencentLocationListener);
            }
            if (TencentmLocationManager != null) {
                TencentmLocationManager.requestLocationUpdates(request, tencentLocationListener);
                // 6秒内没有结果则按定位失败处理
                if (handler != null) {
                    // Six-second watchdog: unless a result arrives first and removeAllTimeOut
                    // cancels it, this stops updates and reports a failure tagged with provider
                    // code 2. With auto-try-next on, that failure moves on to the next provider.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopTencentLocation(tencentLocationListener);
                            LocationAddress locationAddress = new LocationAddress(2);
                            callLocationFail(locationAddress);
                        }
                    }, 6000L);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public class MyTencentLocationListener implements TencentLocationListener {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int
                errorCode, String errorMessage) {
            try {
                // Stops updates and cancels the pending watchdog before anything else, so the
                // six-second failure cannot also fire after a real result.
                stopTencentLocation(tencentLocationListener);
                removeAllTimeOut();
                if (Constants.isDebug) {
                    Log.e(TAG, "腾讯地图获取定位结果:" + "(精度lng度=" + tencentLocation.getLongitude() + ",经度=" + tencentLocation.getLatitude() + ",精度=" + tencentLocation.getAccuracy() + ")" +
                            ", 来源=" + tencentLocation.getProvider() + ", 地址=" + tencentLocation.getAddress()+"定位是否失败: " + errorMessage);
                }
                LocationAddress locationAddress = new LocationAddress(2);
                // The Tencent error code and message are copied into the address for both
                // outcomes, so failure callbacks can read why it failed.
                locationAddress.tencent_errorCode = errorCode;
                locationAddress.tencent_failReason = errorMessage;
                if (errorCode == 0) {
                    double longitude = tencentLocation.getLongitude();
                    double latitude = tencentLocation.getLatitude();
                    // Rejects (0, 0) and any negative longitude or latitude; only points with both
                    // values non-negative and not both zero are accepted. For example, longitude
                    // 116.4 with latitude -1.0 is reported as a failure.
                    if ((longitude == 0 && latitude == 0) || longitude < 0.0 || latitude < 0.0) {
                        callLocationFail(locationAddress);
                    } else {
                        locationAddress.latitude = latitude;
                        locationAddress.altitude = tencentLocation.getAltitude();
                        locationAddress.longitude = longitude;
                        locationAddress.province = tencentLocation.getProvince();
                        locationAddress.city = tencentLocation.getCity();
                        locationAddress.district = tencentLocation.getDistrict();
                        locationAddress.address = tencentLocation.getAddress();
                        callLocationSuccess(locationAddress);
                    }
                } else {
                    callLocationFail(locationAddress);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Status changes are ignored; only onLocationChanged drives results.
         */
        @Override
        public void onStatusUpdate(String s, int i, String s1) {
        }
    }
    //endregion

    //region 百度SDK

    private void initBaiduLocationMap() {
        // The client and its options are built once; option changes below take effect only for a
        // client that has not been created yet.
        if (BaiduLocationClient != null) {
            return;
        }
        BaiduLocationClient = new LocationClient(BaseApplication.instance);

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("GCJ02");// 必选   坐标类型
        // 定位间隔，单位毫秒
        option.setScanSpan(1000);
        option.setOpenGps(true);//可选，设置是否使用gps，默认false
        option.setIsNeedAltitude(true);//可选，设置是否需要海拔高度，默认false
        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIgnoreKillProcess(true);//可选，定位SDK内部是一个service，并放到了独立进程。

        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集
        // wifi缓存超时时间
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要
        //可选，版本更新后，需要指定定位结果中是否包含语义化结果
        option.setNeedNewVersionRgc(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        // Request timeout of 8000 ms, the same value as the Gaode HTTP timeout in
        // getDefaultOption.
        option.setTimeOut(8000);

        BaiduLocationClient.setLocOption(option);
    }

    /**
     * 启动百度地图
     */
    public void startBaiduMapLocation() {
        try {
            if (!Utils.isLocServiceEnable()) {
                XToastUtils.toast("定位失败,请打开手机定位");
                return;
            }
            initBaiduLocationMap();
            if (BaiduLocationClient != null) {
                BaiduLocationClient.registerLocationListener(myListener);
                // If the client is still running, it asks for a fresh fix instead of starting
                // again; otherwise start() begins delivery to the registered listener.
                if (BaiduLocationClient.isStarted()) {
                    BaiduLocationClient.requestLocation();
                } else {
                    BaiduLocationClient.start();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unregisters the listener as well as stopping the client; startBaiduMapLocation registers it
     * again on the next request.
     */
    public void stopBaiduMapLocation() {
        if (BaiduLocationClient != null) {
            BaiduLocationClient.unRegisterLocationListener(myListener);
            BaiduLocationClient.stop();
        }
    }

    public class BaiDuLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            try {
                // Stops the client first so that only this one result is handled for the request.
                stopBaiduMapLocation();
                if (Constants.isDebug) {
                    // Builds a diagnostic text that depends on the location type; it is only
                    // logged and does not affect the result handling below.
                    StringBuffer sb = new StringBuffer(256);
                    sb.append("\n百度地图定位详细结果:");
                    sb.append("\ngetLocType : " + bdLocation.getLocType());
                    sb.append("\nlatitude : ");// 纬度
                    sb.append(bdLocation.getLatitude());
                    sb.append("\nlongtitude : ");// 经度
                    sb.append(bdLocation.getLongitude());
                    if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                        sb.append("\nspeed : ");
                        sb.append(bdLocation.getSpeed());// 速度 单位：km/h
                        sb.append("\nsatellite : ");
                        sb.append(bdLocation.getSatelliteNumber());// 卫星数目
                        sb.append("\nheight : ");
                        sb.append(bdLocation.getAltitude());// 海拔高度 单位：米
                        sb.append("\ngps status : ");
                        sb.append(bdLocation.getGpsAccuracyStatus());// 获取GPS定位状态
                        sb.append("\ndescribe : ");
                        sb.append("gps定位成功");
                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                        if (bdLocation.hasAltitude()) {// *****如果有海拔高度*****
                            sb.append("\nheight : ");
                            sb.append(bdLocation.getAltitude());// 单位：米
                        }
                        sb.append("\noperationers : ");// 运营商信息
                        sb.append(bdLocation.getOperators());
                        sb.append("\ndescribe : ");
                        sb.append("网络定位成功");
                    } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                        sb.append("\ndescribe : ");
                        sb.append("离线定位成功，离线定位结果也是有效的");
                    } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                        sb.append("\ndescribe : ");
                        sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                        sb.append("\ndescribe : ");
                        sb.append("网络不同导致定位失败，请检查网络是否通畅");
                    } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                        sb.append("\ndescribe : ");
                        sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    } else {
                        sb.append("\n定位失败 : ");
                        sb.append("错误码:errorCode=" + bdLocation.getLocType() + ",具体信息可参照类参考中BDLocation类中的定位错误返回码说明");
                    }
                    CameraLogUtils.e(TAG, sb.toString());
                }
                // The result address is tagged with provider code 1. A server-error type is failed
                // outright; other error types go through the coordinate checks below.
                LocationAddress locationAddress = new LocationAddress(1);
                if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError) {
                    callLocationFail(locationAddress);
                } else {
                    double longitude = bdLocation.getLongitude();
                    double latitude = bdLocation.getLatitude();
                    // Besides (0, 0) and negative values, it rejects a longitude or latitude whose
                    // string form equals that of 4.9E-324, the smallest positive double, compared
                    // as text.
                    if ((longitude == 0 && latitude == 0) || longitude < 0.0 || latitude < 0.0 || String.valueOf(4.9E-324).equalsIgnoreCase(String.valueOf(bdLocation.getLongitude())) || String.valueOf(4.9E-324).equalsIgnoreCase(String.valueOf(bdLocation.getLatitude()))) {
                        callLocationFail(locationAddress);
                    } else {
                        // Catches a single zero coordinate that the first test lets through:
                        // longitude 116.4 with latitude 0.0 fails the (0, 0) test but fails here.
                        if ("0.0".equalsIgnoreCase(String.valueOf(longitude)) || "0.0".equalsIgnoreCase(String.valueOf(latitude))) {
                            callLocationFail(locationAddress);
                        } else {
                            locationAddress.latitude = latitude;
                            locationAddress.longitude = longitude;
                            // Altitude is set only when the SDK reports one; otherwise the address
                            // keeps whatever default LocationAddress gives it.
                            if (bdLocation.hasAltitude()) {
                                locationAddress.altitude = bdLocation.getAltitude();
                            }
                            locationAddress.province = bdLocation.getProvince();
                            locationAddress.city = bdLocation.getCity();
                            locationAddress.district = bdLocation.getDistrict();
                            locationAddress.address = bdLocation.getAddrStr();
                            callLocationSuccess(locationAddress);
                        }
                    }
                }
            } catch (Exception ex) {
                // Exceptions are only logged, so a failure inside this handler leaves callbacks
                // without any result for the request.
                CameraLogUtils.e(TAG, ex.toString());
            }
        }
    }
    //endregion

    //region 高德SDK

    private void initGaoDeLocation() {
        try {
            if (GaoDelocationClient == null) {
                // Calls the AMap privacy-display and agreement settings before the client is
                // constructed. The client, options and listener are created once and reused until
                // destroyAllLocation clears them.
                MapsInitializer.updatePrivacyShow(BaseApplication.instance, true, true);
                MapsInitializer.updatePrivacyAgree(BaseApplication.instance, true);
                GaoDelocationClient = new AMapLocationClient(BaseApplication.instance);
                locationOption = getDefaultOption();
                GaoDelocationClient.disableBackgroundLocation(true);
                GaoDelocationClient.setLocationOption(locationOption);
                GaoDelocationClient.setLocationListener(gaodelocationListener);
            }
        } catch (Exception ex) {
            // If setup throws, callbacks get a Gaode-tagged failure, and because the client stays
            // null, startGaoDeLocation does not start anything.
            ex.printStackTrace();
            LocationAddress locationAddress1 = new LocationAddress(0);
            callLocationFail(locationAddress1);
        }
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(8000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        // Continuous mode with a one-second interval. gaodelocationListener stops the client on
        // the first callback, so each start produces one result.
        mOption.setInterval(1000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // setLocationProtocol is called on the class rather than on mOption, so the HTTP choice
        // applies to every AMap location client in the process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(true);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位，默认为true
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
        return mOption;
    }

    public void startGaoDeLocation() {
        try {
            if (!Utils.isLocServiceEnable()) {
                XToastUtils.toast("定位失败,请打开手机定位");
                return;
            }
            initGaoDeLocation();
            if (GaoDelocationClient != null) {
                GaoDelocationClient.startLocation();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used for code -1, which means no provider is available: it makes no location request and
     * reports a failure at once, with error code -1 and the reason text.
     */
    public void startSysLocation() {
        try {
            LocationAddress locationAddress = new LocationAddress(-1);
            locationAddress.tencent_errorCode = -1;
            locationAddress.tencent_failReason = "无可用定位";
            callLocationFail(locationAddress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopGaoDeLocation() {
        if (GaoDelocationClient != null) {
            GaoDelocationClient.stopLocation();
        }
    }

    /**
     * 销毁定位通知
     */
    public void destroyAllLocation() {
        // Only the Gaode client is released; the Baidu client and Tencent manager are kept. The
        // next Gaode start rebuilds the client and its options through initGaoDeLocation.
        if (GaoDelocationClient != null) {
            GaoDelocationClient.onDestroy();
            GaoDelocationClient = null;
            locationOption = null;
        }
    }

    /**
     * 停止所有定位
     */
    public void stopAllLocation() {
        // Stops all three providers but leaves the callbacks registered; a Tencent watchdog that
        // is already scheduled is not removed here.
        try {
            CameraLogUtils.d(TAG, "停止所有定位");
            stopGaoDeLocation();
            stopBaiduMapLocation();
            stopTencentLocation(tencentLocationListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    AMapLocationListener gaodelocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            try {
                // Stops the client before handling the result, so repeated interval callbacks do
                // not deliver more results for the same request.
                stopGaoDeLocation();
                LocationAddress locationAddress = new LocationAddress(0);
                if (amapLocation != null) {
                    // Error code 0 is the only value treated as success; a null location or any
                    // other code goes straight to callLocationFail with a Gaode-tagged address.
                    if (amapLocation.getErrorCode() == 0) {
                        double longitude = amapLocation.getLongitude();
                        double latitude = amapLocation.getLatitude();
                        if (Constants.isDebug) {
                            CameraLogUtils.e(TAG, amapLocation.getAddress() + "高德地图获取的，经度GaoDeLon:" + longitude + ",纬度GaoDeLat:" + latitude + ",高德地图定位精准度accuracy:" + amapLocation.getAccuracy() + "getAltitude：" + amapLocation.getAltitude() + "locationAddress=" + locationAddress);
                        }
                        // Combines the numeric and "0.0" string checks used for Baidu: (0, 0), a
                        // negative value, or either coordinate exactly zero makes it a failure.
                        if ((longitude == 0 && latitude == 0) || longitude < 0.0 || latitude < 0.0 || "0.0".equalsIgnoreCase(String.valueOf(longitude)) || "0.0".equalsIgnoreCase(String.valueOf(latitude))) {
                            callLocationFail(locationAddress);
                        } else {
                            locationAddress.latitude = latitude;
                            locationAddress.longitude = longitude;
                            if (amapLocation.hasAltitude()) {
                                locationAddress.altitude = amapLocation.getAltitude();
                            }
                            locationAddress.province = amapLocation.getProvince();
                            locationAddress.city = amapLocation.getCity();
                            locationAddress.district = amapLocation.getDistrict();
                            locationAddress.address = amapLocation.getAddress();
                            callLocationSuccess(locationAddress);
                        }
                    } else {
                        //定位失败
                        callLocationFail(locationAddress);
                    }
                } else {
                    callLocationFail(locationAddress);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    //endregion

    /**
     * 启动定位
     *
     * @param type 0 高德  1 百度  2 腾讯  -1自动选择
     */
    public void startLocation(int type) {
        // Example: startLocation(-1) with a stored preference of 1 while Baidu is disabled
        // resolves through checkSafeMapLocationType to 0 (or further if Gaode is also off), saves
        // that value, and then starts Gaode.
        requestMapLocationType = type;
        if (requestMapLocationType == -1) {
            requestMapLocationType = checkSafeMapLocationType();
        }
        startLocationByType();
    }

    //region 处理 CallBacks

    /**
     * 使用更具Type来获取定位方法
     */
    private void startLocationByType() {
        // Cancels any Tencent watchdog from an earlier attempt, so a switch to another provider is
        // not followed by a stale timeout failure.
        removeAllTimeOut();
        // Any code outside -1..2 is turned into 0 (Gaode). The switch below has no default, so it
        // always handles the resulting code.
        if (!checkLocationTypeSafe(requestMapLocationType)) {
            requestMapLocationType = 0;
        }
        if (Constants.isDebug) {
            Log.d(TAG, "startLocationByType:" + requestMapLocationType);
            Iterator<String> callKeys = callbackList.keySet().iterator();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("回调key:");
            while (callKeys.hasNext()) {
                String key = callKeys.next();
                stringBuilder.append(key);
                stringBuilder.append(",");
            }
            Log.e(TAG, "startLocationByType:" + stringBuilder.toString());
        }
        switch (requestMapLocationType) {
            case -1:
                startSysLocation();
                break;
            case 0:
                startGaoDeLocation();
                break;
            case 1:
                startBaiduMapLocation();
                break;
            case 2:
                startTencentLocation();
                break;
        }
    }

    /**
     * 添加回调
     *
     * @param callSourceTag
     * @param onLocationComplete
     */
    public void addOnLocationComplete(String callSourceTag, OnLocationComplete onLocationComplete) {
        if (callbackList != null) {
            // Removing before putting gives the same end state as a plain put: a repeated tag
            // replaces the earlier listener.
            callbackList.remove(callSourceTag);
            callbackList.put(callSourceTag, onLocationComplete);
        }
    }

    /**
     * 移除回调
     *
     * @param callSourceTag
     */
    public void removeOnLocationComplete(String callSourceTag) {
        if (callbackList != null) {
            callbackList.remove(callSourceTag);
        }
    }

    /**
     * 移除指定开头标识的回调
     *
     * @param startsWith
     */
    public void removeOnLocationCompleteByStartWith(String startsWith) {
        if (callbackList != null) {
            try {
                // Uses the iterator's remove, which ConcurrentHashMap supports during iteration. A
                // null prefix makes startsWith throw, which the catch only prints.
                Iterator<Map.Entry<String, OnLocationComplete>> it = callbackList.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, OnLocationComplete> item = it.next();
                    if (item.getKey().startsWith(startsWith)) {
                        it.remove();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 定位成功回调
     *
     * @param locationAddress
     */
    private void callLocationSuccess(LocationAddress locationAddress) {
        try {
            // On success it cancels the watchdog, publishes the address to BaseApplication and
            // lastLocationAddress, and ends any auto-try-next round before it notifies callbacks.
            removeAllTimeOut();
            BaseApplication.instance.setLocationAddress(locationAddress);
            this.lastLocationAddress = locationAddress;
            isEnableAutoTryNext = false;
            TryNextCount = 0;
            // Callbacks stay registered after notification. An exception from one listener ends
            // the loop, so listeners after it in iteration order are not told.
            for (Map.Entry<String, OnLocationComplete> item : callbackList.entrySet()) {
                item.getValue().onLocationSuccess(locationAddress);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setEnableAutoTryNext(boolean enableAutoTryNext) {
        isEnableAutoTryNext = enableAutoTryNext;
    }

    /**
     * 定位失败回调
     *
     * @param locationAddress
     */
    private void callLocationFail(LocationAddress locationAddress) {
        // On failure it switches to another provider when auto-try-next is on and switches remain;
        // callbacks are only notified when no switch happens.
        try {
            removeAllTimeOut();
            if (Constants.isDebug) {
                Log.d(TAG, "callLocationFail isEnableAutoTryNext:" + isEnableAutoTryNext + " TryNextCount：" + TryNextCount);
            }
            if (isEnableAutoTryNext) {
                // Example with all three maps enabled: the limit is 2. If Gaode (0) fails, it
                // tries Tencent (count 1); if Tencent fails, it tries Baidu (count 2); when Baidu
                // fails, 2 < 2 is false, so the flag and count reset and callbacks receive this
                // failure.
                if (TryNextCount < getTryNextEnableCount()) {
                    startLocationAutoTryNext();
                    return;
                } else {
                    isEnableAutoTryNext = false;
                    TryNextCount = 0;
                }
            }
            for (Map.Entry<String, OnLocationComplete> item : callbackList.entrySet()) {
                item.getValue().onLocationFail(locationAddress);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void removeAllTimeOut() {
        try {
            if (handler != null) {
                // A null token removes every pending callback and message on this handler, which
                // covers all Tencent watchdogs at once.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开始定位 自动选择下一个地图厂商
     */
    public void startLocationAutoTryNext() {
        int currentLocationTy = -1;
        // The fixed rotation is Gaode 0 → Tencent 2 → Baidu 1 → Gaode 0. Any other code, including
        // -1, leaves the candidate at -1, which changeNextDefaultLocation returns unchanged, so
        // startSysLocation fails again until the count runs out.
        switch (requestMapLocationType) {
            case 1:
                currentLocationTy = 0;
                break;
            case 0:
                currentLocationTy = 2;
                break;
            case 2:
                currentLocationTy = 1;
                break;
        }
        boolean isSafe = checkLocationTypeSafe(currentLocationTy);
        if (isSafe) {
            int next = changeNextDefaultLocation(currentLocationTy);
            // The count goes up before the restart, because the restarted request can fail
            // straight back into callLocationFail, which compares this count with the limit.
            TryNextCount++;
            requestMapLocationType = next;
            startLocationByType();
        }
    }
    //endregion

    /**
     * 可自动切换的次数：已启用的地图数减一
     */
    public synchronized int getTryNextEnableCount() {
        // Example: with Baidu disabled, two maps count and one switch is allowed. With every map
        // disabled the result is -1, so even a count of 0 allows no switch.
        int validCount = 0;
        if (Map_AMapEnable) {
            validCount++;
        }
        if (Map_BaiduEnable) {
            validCount++;
        }
        if (Map_TencentEnable) {
            validCount++;
        }
        return validCount - 1;
    }

    //region 地图切换

    /**
     * 获取定位方式,0 高德  1 百度  2 腾讯
     */
    public int getLocationType() {
        try {
            // Reads the persisted preference; if reading throws, the code of the current request
            // is returned instead.
            return UserConfig.getInstance().getMapLocationType();
        } catch (Exception ex) {
            ex.printStackTrace();
            return requestMapLocationType;
        }
    }

    /**
     * 设置默认定位的地图方式
     *
     * @param locationType 0 高德  1百度  2腾讯
     */
    public boolean changeLocationType(int locationType) {
        boolean rm = false;
        // Code -1 passes the range check but is never enabled, so it is rejected and nothing is
        // saved; the return value tells the caller whether the preference changed.
        if (checkLocationTypeSafe(locationType) && checkLocationEnable(locationType)) {
            UserConfig.getInstance().setMapLocationType(locationType);
            rm = true;
        }
        return rm;
    }

    /**
     * 检查地图是否可用！
     *
     * @param locationType 0 高德  1百度  2腾讯
     */
    public boolean checkLocationEnable(int locationType) {
        if (locationType == 1 && Map_BaiduEnable) return true;
        if (locationType == 0 && Map_AMapEnable) return true;
        if (locationType == 2 && Map_TencentEnable) return true;
        return false;
    }

    /**
     * 传入-1时按 百度、高德、腾讯 的顺序返回第一个可用的地图，否则原样返回
     */
    public int selectEnableLocationType(int lastLocationType) {
        if (lastLocationType == -1) {
            // Checks the order Baidu, Gaode, Tencent; when all three are disabled, the -1 passes
            // through to the final return.
            if (checkLocationEnable(1)) return 1;
            if (checkLocationEnable(0)) return 0;
            if (checkLocationEnable(2)) return 2;
        }
        return lastLocationType;
    }

    /**
     * 检查默认使用的地图是否可用！
     */
    public int checkSafeMapLocationType() {
        // Reads the preference twice; it is written back only when the resolved provider differs,
        // so repeated calls with an unchanged setup do no writes.
        int assignType = selectEnableLocationType(UserConfig.getInstance().getMapLocationType());
        int m1 = changeNextDefaultLocation(assignType);
        if (UserConfig.getInstance().getMapLocationType() != m1) {
            UserConfig.getInstance().setMapLocationType(m1);
        }
        return m1;
    }

    /**
     * 指定地图被停用时依次换用：百度→高德→腾讯，仍不可用则选第一个可用的地图
     */
    private int changeNextDefaultLocation(int assignType) {
        int nextLocation = assignType;
        // The checks run in sequence, so a value changed by one check is tested by the next.
        // Example: 1 with Baidu and Gaode off becomes 0, then 2; if Tencent is off as well, it
        // becomes selectEnableLocationType(-1), which is -1 when nothing is enabled.
        if (nextLocation == 1 && !Map_BaiduEnable) {
            nextLocation = 0;
        }
        if (nextLocation == 0 && !Map_AMapEnable) {
            nextLocation = 2;
        }
        if (nextLocation == 2 && !Map_TencentEnable) {
            nextLocation = selectEnableLocationType(-1);
        }
        return nextLocation;
    }

    /**
     * 按配置设置各地图开关，并停止已停用的地图定位
     */
    public void configDisableLocation(LocationConfig locationConfig) {
        if (locationConfig != null && locationConfig.mapConfig != null) {
            // A switch value of exactly 1 enables a map; any other value disables it. Running
            // location requests of newly disabled maps are then stopped.
            Map_AMapEnable = locationConfig.mapConfig.lbsAmapSwitch == 1;//高德地图开关
            Map_BaiduEnable = locationConfig.mapConfig.baiduSwitch == 1;//百度地图开关
            Map_TencentEnable = locationConfig.mapConfig.tencentSwitch == 1;//腾讯地图开关
            stopDisableLocation();
        }
    }

    /**
     * 终止地图
     */
    public void stopDisableLocation() {
        try {
            // Each disabled provider is stopped independently. Registered callbacks and any
            // pending Tencent watchdog are left as they are.
            if (!Map_BaiduEnable) {
                stopBaiduMapLocation();
            }
            if (!Map_AMapEnable) {
                stopGaoDeLocation();
            }
            if (!Map_TencentEnable) {
                stopTencentLocation(tencentLocationListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region 工具方法

    /**
     * 检测写入的是否合法
     *
     * @param locationType
     * @return
     */
    private boolean checkLocationTypeSafe(int locationType) {
        // Accepts -1 (no provider) and 0..2 (Gaode, Baidu, Tencent); startLocationByType uses it
        // to replace other values with 0.
        if (locationType >= -1 && locationType < 3) {
            return true;
        }
        return false;
    }

    private String getLocationTypeStr(int locationType) {
        // Codes without a case, such as -1, get the Baidu label by default.
        String str = "百度定位";
        switch (locationType) {
            case 0:
                str = "高德定位";
                break;
            case 1:
                str = "百度定位";
                break;
            case 2:
                str = "腾讯定位";
                break;
        }
        return str;
    }

    //endregion

}
