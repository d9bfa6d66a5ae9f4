/*
 * Clears WebView cookies and web storage, and writes the user's access token and account name as
 * cookies for the web host. loginSuccess takes the host from the configured web URL and hands it
 * to syncTokenCookie, which reads both credentials from UserConfig. The two clear methods work on
 * their own and need no prior call.
 */
package com.calrato.logisticsmerchant.utils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.wps.application.Constants;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.net.URL;

public class StorageUtils {

    private static String TAG = "syncCookie";

    /**
     * 清空Webview Cookie
     */
    public static void clearCookieAndWebStorage() {
        WebStorage.getInstance().deleteAllData();
        // The sync manager is created here, ahead of the older-API branch that fetches it through
        // getInstance().
        CookieSyncManager.createInstance(BaseApplication.instance);
        CookieManager cookieManager = CookieManager.getInstance();

        // On API 21 and up flush() writes the cookie changes to persistent storage; older versions
        // sync through the sync manager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

    }

    public static void clearCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // The callback only logs the value reported once removal finishes.
            cookieManager.removeAllCookies(new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    com.calrato.comm_lib.utils.LogUtil.d(TAG, "removeAllCookies:" + o);
                }
            });
            cookieManager.flush();
        } catch (Exception e) {
            // Any exception is printed and swallowed, so callers get no sign of failure.
            e.printStackTrace();
        }
    }

    public static void syncTokenCookie(String host) {
        try {
            // Without a stored access token nothing is written, and existing cookies stay as they
            // are.
            if (TextUtils.isEmpty(UserConfig.getInstance().getAccessToken())) {
                return;
            }
            CookieManager cookieManager = CookieManager.getInstance();

            // 调试期间
            if (Constants.isDebug) {
                // In debug builds the cookie already held for the host is logged before it is
                // overwritten.
                String cookie = cookieManager.getCookie(host);
                com.calrato.comm_lib.utils.LogUtil.d(TAG, "URL:" + host + " cookie:" + cookie);
            }
            cookieManager.setAcceptCookie(true);
            // Each setCookie call sets one name=value pair, so the token and the account name
            // become two separate cookies for the same host.
            cookieManager.setCookie(host, "access_token=" + UserConfig.getInstance().getAccessToken());
            cookieManager.setCookie(host, "accountName=" + UserConfig.getInstance().getAdAccount());

            // Writes the new cookies to persistent storage.
            cookieManager.flush();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void loginSuccess() {
        try {
            String webUrlHost = UserConfig.getInstance().getWebUrlHost();
            // Only the host part is passed on, so scheme and path are dropped; a malformed or null
            // URL throws MalformedURLException, caught below, and no cookie is set.
            URL url = new URL(webUrlHost);
            com.calrato.comm_lib.utils.LogUtil.d(TAG, "loginSuccess URL:" + webUrlHost + " mUrl:" + url.getHost());
            syncTokenCookie(url.getHost());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
