/*
 * Answers the DataProvider calls by reading from the shared BaseApplication instance and the
 * UserConfig singleton, so the URLs, device id, last location and the user's name, mobile, account
 * and access token all come from app-wide state at the moment of each call. A few answers are
 * fixed here: HttpDNSEnable is always false, isNetConnected is always true, log discards its input
 * and resetRefreshTokenCount only writes a debug line.
 */
package com.calrato.logistics.driver.projectCamera;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.DataProvider;
import com.calrato.logistics.driver.activity.DSWebViewActivity;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.wps.application.map.LocationAddress;

public class MDataProvider implements DataProvider {
    public static String TAG = "MDataProvider";

    @Override
    public String getUPApiUrl() {
        return BaseApplication.instance.getUpFileUrl();
    }

    @Override
    public String getOpenApiUrl() {
        return BaseApplication.instance.getBaseUrl();
    }

    @Override
    public String getDeviceid() {
        return BaseApplication.instance.getUUID();
    }

    @Override
    public void jumpUrl(Context mContext, String url) {
        // Opens the given url in DSWebViewActivity under the extra key webview_url_extra. Any
        // exception from building or starting the intent is printed and swallowed, so the caller
        // gets no signal that nothing opened.
        try {
            Intent intent = new Intent(mContext, DSWebViewActivity.class);
            intent.putExtra("webview_url_extra", url);
            mContext.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public LocationAddress getLastLocationAddress() {
        return BaseApplication.instance.getLocationAddress();
    }

    @Override
    public String getPersonName() {
        return UserConfig.getInstance().getUserName();
    }

    @Override
    public String getMobile() {
        return UserConfig.getInstance().getMobile();
    }

    @Override
    public boolean HttpDNSEnable() {
        return false;
    }

    @Override
    public String getHomeUrl() {
        return BaseApplication.instance.getWebUrlHost();
    }

    @Override
    public boolean isNetConnected() {
        return true;
    }

    @Override
    public void refreshToken() {
        // Token refresh is handed entirely to the application object.
        BaseApplication.instance.reFreshToken();
    }

    @Override
    public void resetRefreshTokenCount() {
        Log.d(TAG, "resetRefreshTokenCount");
    }

    @Override
    public String getAdAccount() {
        return UserConfig.getInstance().getAdAccount();
    }

    @Override
    public void log(String tag, String msg) {
    }

    @Override
    public String getAccessToken() {
        return UserConfig.getInstance().getAccessToken();
    }
}
