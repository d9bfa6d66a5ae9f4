package com;

import android.content.Context;

import com.calrato.wps.application.map.LocationAddress;

/**
 * What the host app hands to the camera, watermark, scan and lock modules through CameraInit:
 * server URLs, device id, location, the signed-in user and token, and a few actions (open a web
 * page, refresh the token, log).
 */
public interface DataProvider {

    String getUPApiUrl();

    String getOpenApiUrl();

    String getDeviceid();

    void jumpUrl(Context mContext, String url);

    LocationAddress getLastLocationAddress();

    String getPersonName();

    String getMobile();

    boolean HttpDNSEnable();

    String getHomeUrl();

    boolean isNetConnected();

    void refreshToken();

    void resetRefreshTokenCount();

    String getAdAccount();

    void log(String tag, String msg);

    String getAccessToken();
}
