package com;

import android.app.Application;

import com.calrato.wps.application.http.CameraApiNetWork;

/**
 * Holds what the camera, watermark, scan and lock modules need from the host app: the
 * Application and its DataProvider. The host calls init once at start-up (and may set isDebug and
 * isEnableShare); the user and URL getters read through the provider on every call, so they
 * follow logins and environment switches.
 */
public class CameraInit {

    public static boolean isDebug;

    public static boolean isEnableShare;

    private static final CameraInit instance = new CameraInit();

    public Application app;

    private DataProvider dataProvider;

    public static CameraInit getInstance() {
        return instance;
    }

    public void init(Application app, DataProvider dataProvider) {
        this.app = app;
        this.dataProvider = dataProvider;
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public String getAccessToken() {
        return dataProvider.getAccessToken();
    }

    public String getAdAccount() {
        return dataProvider.getAdAccount();
    }

    public String getPersonName() {
        return dataProvider.getPersonName();
    }

    public String getMobile() {
        return dataProvider.getMobile();
    }

    public String getHomeUrl() {
        return dataProvider.getHomeUrl();
    }

    public String getUPApiUrl() {
        return dataProvider.getUPApiUrl();
    }

    public String getOpenApiUrl() {
        return dataProvider.getOpenApiUrl();
    }

    /**
     * Called by the host after it switched environments: the modules' HTTP clients that exist
     * already are rebuilt with the base URLs the provider gives now.
     */
    public void changeEvn() {
        CameraApiNetWork.Companion.newInstance().updateService();
    }
}
