/*
 * Wraps the location SDK's LocationClient as an app-wide singleton that implements IMapLocation.
 * initBaiduLocationMap must run before any start or stop call, since it creates the client,
 * applies the options and registers the listener; destroyLocation drops the client, so a later
 * start needs init again. Each fix reaches two kinds of receiver: the single LocationCallBack, as
 * JSData carrying lng and lat, and every keyed OnLocationComplete, as a LocationAddress. The first
 * valid fix stops the client, even though the options request a fix every second.
 */
package com.calrato.logistics.driver.base;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calrato.wps.library.config.JSData;
import com.calrato.wps.application.map.IMapLocation;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.application.map.OnLocationComplete;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定位帮助类
 */
@Deprecated
public class BDLocationHelper implements IMapLocation {
    private String TAG = getClass().getSimpleName();
    //声明LocationClient类
    private LocationClient mLocationClient = null;
    /**
     * Created in initBaiduLocationMap and registered on the client; it handles every fix.
     */
    private MyLocationListener myListener = null;

    /**
     * Created eagerly; the private constructor keeps this as the only instance.
     */
    private static final BDLocationHelper instance = new BDLocationHelper();

    //单例模式 (获取实例函数)
    public static BDLocationHelper getInstance() {
        return instance;
    }

    //私有构造函数
    private BDLocationHelper() {
    }

    /**
     * The single receiver of JSData results. The start overload that takes a callback sets it,
     * removeBaiduMapLocationCallBack clears it, and the other start methods leave it unchanged.
     */
    LocationCallBack locationCallBack;

    public void initBaiduLocationMap() {
        mLocationClient = new LocationClient(BaseApplication.instance);
        /***
         * 设置定位结果回调，重写BDAbstractLocationListener方法
         */
        // 注册监听
        myListener = new MyLocationListener();
        // The options need the client created above, and they are applied before the listener is
        // registered and before any start.
        initLocationClientOption();
        mLocationClient.registerLocationListener(myListener);
    }

    public void startBaiduMapLocation(LocationCallBack locationCallBack) {
        this.locationCallBack = locationCallBack;
        mLocationClient.start();
    }

    public void removeBaiduMapLocationCallBack() {
        this.locationCallBack = null;
    }

    public void startBaiduMapLocation() {
        mLocationClient.start();
    }


    /**
     * 设置定位client参数信息
     */
    private void initLocationClientOption() {
        LocationClientOption locationOption = new LocationClientOption();
        /***
         * 高精度定位模式：这种定位模式下，会同时使用网络定位和GPS定位,优先返回最高精度的定位结果,以及对应的地址描述信息
         * 低功耗定位模式：这种定位模式下，不会使用GPS,只会使用网络定位（Wi-Fi和基站定位）
         * 仅用设备定位模式（Device_Sensors）：这种定位模式下，不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位
         */
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        /**
         *可选，设置返回经纬度坐标类型，默认为gcj02 如果gcj02：国测局坐标；bd09：百度墨卡托坐标；bd09ll：百度经纬度坐标；
         */
        locationOption.setCoorType("GCJ02");
        /**
         *设置发起定位请求的间隔,int类型,单位ms   如果设置为0，则代表单次定位，即仅定位一次
         */
        locationOption.setScanSpan(1000);
        //可选，设置是否使用gps，默认关闭
        locationOption.setOpenGps(true);
        /***
         * 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
         */
        locationOption.setLocationNotify(true);
        /**
         * 可选，定位SDK内部是一个SERVICE，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认不杀死
         */
        locationOption.setIgnoreKillProcess(true);
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        locationOption.SetIgnoreCacheException(false);
        /**
         *可选，如果您设置了这个接口，首次启动定位时，会先判断当前WIFI是否超出有效期，若超出有效期，会先重新扫描WIFI，然后定位
         */
        locationOption.setWifiCacheTimeOut(5 * 60 * 1000);
        /***
         *可选，设置是否允许模拟GPS结果，默认false
         */
        locationOption.setEnableSimulateGps(false);
        /**
         * 可选，设置是否需要地址信息，默认不需要
         */
        locationOption.setIsNeedAddress(true);
        // 设置是否需要最新版本的地址信息
        locationOption.setNeedNewVersionRgc(true);
        mLocationClient.setLocOption(locationOption);
    }

    /**
     * Keyed receivers of LocationAddress results. The concurrent map lets keys be added or removed
     * while a notification loop iterates over it, and it rejects a null key or callback with
     * NullPointerException.
     */
    ConcurrentHashMap<String, OnLocationComplete> callbackList = new ConcurrentHashMap<>();

    @Override
    public void addOnLocationComplete(String key, OnLocationComplete callback) {
        if (callbackList != null) {
            // Registering an existing key replaces its callback, so each key holds at most one
            // listener.
            callbackList.remove(key);
            callbackList.put(key, callback);
        }
    }

    @Override
    public void removeOnLocationComplete(String key) {
        if (callbackList != null)
            callbackList.remove(key);
    }

    /**
     * Accepted for the interface but has no effect here.
     */
    @Override
    public void setEnableAutoTryNext(Boolean enable) {
    }

    @Override
    public void startLocation() {
        // Starts without touching locationCallBack, so whichever JSData receiver was last set
        // still gets results.
        startBaiduMapLocation();
    }

    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Server errors are dropped before either receiver is notified.
                if (location.getLocType() == BDLocation.TypeServerError)
                    return;
                double lon = location.getLongitude();
                double lat = location.getLatitude();
                Map<String, Object> data = new HashMap<>();
                Log.e(TAG, "百度地图定位获取的，经度lon:" + lon + ",纬度lat:" + lat);
                JSData jsData = new JSData();
                // A fix counts as failed when both coordinates are zero, when either is negative,
                // or when either equals Double.MIN_VALUE; this means western or southern
                // coordinates are rejected too.
                if ((lon == 0.0D && lat == 0.0D) || lon < 0.0D || lat < 0.0D
                        || lon == Double.MIN_VALUE || lat == Double.MIN_VALUE) {
                    jsData.setCode(-1);
                    jsData.setMessage("定位失败,errorCode:" + location.getLocType() + ",errorInfo:" +
                            ",具体信息可参照类参考中BDLocation类中的定位错误返回码说明");
                    jsData.setData(null);
                } else {
                    jsData.setCode(200);
                    jsData.setMessage("定位成功");
                    // Stopping on the first good fix ends the one-second repeat; a failed fix
                    // leaves the client running, so another attempt arrives.
                    stopBaiduMapLocation();
                }
                // Coordinates are attached in both cases, so onFail also receives the rejected
                // values.
                data.put("lng", lon);
                data.put("lat", lat);
                jsData.setData(data);
                if (jsData.getCode() == 200) {
                    if (locationCallBack != null)
                        locationCallBack.onSuccess(jsData);
                } else {
                    if (locationCallBack != null)
                        locationCallBack.onFail(jsData);
                }

                LocationAddress address = new LocationAddress(1);
                if (location != null) {
                    if (location.getLocType() == BDLocation.TypeServerError) {
                        callLocationFail(address);
                        return;
                    }
                    // "4.9E-324" is how Double.MIN_VALUE prints, so this string comparison matches
                    // the numeric check above.
                    if (lon == 0.0D && lat == 0.0D || lon < 0.0D || lat < 0.0D
                            || "4.9E-324".equalsIgnoreCase(String.valueOf(location.getLongitude()))
                            || "4.9E-324".equalsIgnoreCase(String.valueOf(location.getLatitude()))) {
                        callLocationFail(address);
                        return;
                    }
                    // Stricter than the JSData check: one zero coordinate fails here. So lon 116.4
                    // with lat 0.0 gives onSuccess to locationCallBack but onLocationFail to the
                    // keyed listeners.
                    if ("0.0".equalsIgnoreCase(String.valueOf(lon)) || "0.0".equalsIgnoreCase(String.valueOf(lat))) {
                        callLocationFail(address);
                        return;
                    }
                    address.latitude = lat;
                    address.longitude = lon;
                    // Altitude is copied only when the fix reports one; otherwise the field keeps
                    // whatever value LocationAddress gives it.
                    if (location.hasAltitude()) {
                        address.altitude = location.getAltitude();
                    }
                    // 获取省份
                    address.province = location.getProvince();
                    // 获取城市
                    address.city = location.getCity();
                    // 获取区镇
                    address.district = location.getDistrict();
                    // 获取具体地址
                    address.address = location.getAddrStr();
                    callLocationSuccess(address);
                } else {
                    callLocationFail(address);
                }
            }
        }
    }

    /**
     * The try wraps the whole loop, so an exception from one listener is printed and the listeners
     * after it are not called.
     */
    private void callLocationFail(LocationAddress bdLocationAddress) {
        try {
            for (Map.Entry<String, OnLocationComplete> entry : callbackList.entrySet()) {
                entry.getValue().onLocationFail(bdLocationAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callLocationSuccess(LocationAddress bdLocationAddress) {
        try {
            // The address is stored on the application before the listeners run, so they can read
            // it back from there.
            BaseApplication.instance.setLocationAddress(bdLocationAddress);
            for (Map.Entry<String, OnLocationComplete> entry : callbackList.entrySet()) {
                entry.getValue().onLocationSuccess(bdLocationAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopBaiduMapLocation() {
        mLocationClient.stop();
    }

    /**
     * 定位结果回调
     */
    public interface LocationCallBack {
        void onSuccess(JSData jsData);

        void onFail(JSData jsData);
    }

    /**
     * 释放内存
     */
    public void destroyLocation() {
        // Stops first, then nulls the client; any start, stop or destroy after this needs
        // initBaiduLocationMap again.
        stopBaiduMapLocation();
        mLocationClient = null;
    }
}
