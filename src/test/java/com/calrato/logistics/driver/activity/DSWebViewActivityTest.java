/*
 * Checks the native side of the web page bridge. It covers what DSWebViewActivity loads, the
 * cookies, user agent and local storage it gives a logged-in page, and how each named bridge
 * method answers or which screen it starts. Before starts the backend, and After stops it and
 * wipes the user preferences. Most tests log in through AppRun.logIn and open a page on the app's
 * web host with loggedInPage. page plays the page script: it invokes the object registered as
 * _dsbridge by reflection, then unpacks the callback script the WebView last evaluated.
 */
package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.dsbridge.DWebView;
import com.calrato.logistics.driver.utils.UserConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import stubs.server.BackendServer;

/**
 * Web pages through the JS bridge (jobs 2 and 41). Robolectric's WebView runs no page script, so
 * the test plays the page: it calls window._dsbridge.call(name, args) as dsbridge.js does and
 * reads the answer the bridge hands back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DSWebViewActivityTest {

    /**
     * A new server for every test, set in start and stopped in stop.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = AppRun.startBackend();
    }

    @After
    public void stop() {
        server.stop();
        // the user settings (and UserConfig's cached token) outlive the test: the next one starts logged out
        com.calrato.logistics.driver.utils.UserConfig.getInstance().clear();
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the emptied file is on
        // disk before the next test's Application reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
    }

    /** The page calls a native method; returns the answer its callback got (the last one sent). */
    public static String page(DSWebViewActivity activity, String method, String data) throws Exception {
        DWebView webView = activity.findViewById(R.id.webview);
        // Robolectric's WebView shadow keeps the objects added as JavaScript interfaces, so the
        // bridge can be fetched by its page-side name.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // Needed when the bridge's class itself is not public, even though getMethod only finds
        // public methods.
        call.setAccessible(true);
        // Follows the dsbridge argument format: data holds the page's arguments, and _dscbstub
        // names the callback cb that the answer script calls.
        String sent = (String) call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
        // The returned string is the bridge's immediate reply, and a code other than 0 means the
        // call itself was refused.
        assertEquals(sent, 0, new JSONObject(sent).getInt("code"));
        AppRun.settle();
        // Only the last evaluated script is read, so when several answers were sent only the last
        // counts; anything not starting with cb( gives null.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith("cb(")) {
            return null;
        }
        // Parses the text between the leading cb( and the first .data); as JSON: for example,
        // cb({"data":"x"}.data); yields x.
        JSONObject ret = new JSONObject(script.substring(3, script.indexOf(".data);")));
        return ret.getString("data");
    }

    public static DSWebViewActivity openPage(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DSWebViewActivity.class);
        // The same extra that openNewWeb and openWebUrl fill in below, and the screen loads its
        // page from it.
        intent.putExtra("webview_url_extra", url);
        return (DSWebViewActivity) AppRun.open(intent);
    }

    public static DSWebViewActivity loggedInPage(String path) throws Exception {
        AppRun.logIn("13800000001", "Driver@123");
        // The path is appended to the web host BaseApplication holds after login, which points at
        // the local server.
        return openPage(BaseApplication.getInstance().getWebUrlHost() + path);
    }

    @Test
    public void privacyLinkOfTheFirstRunDialogOpensThePageOnTheWebHost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built without settle, so the first-run privacy dialog can be read straight away.
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        String privacy = app.getString(R.string.privacy_policy);
        int at = text.toString().indexOf(privacy);
        // Clicks the first clickable span over the privacy policy's text, as a tap on that link
        // would; [0] throws if there is no such span.
        text.getSpans(at, at + privacy.length(), ClickableSpan.class)[0].onClick(content);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DSWebViewActivity page = (DSWebViewActivity) AppRun.open(next);
        DWebView webView = page.findViewById(R.id.webview);
        // The base URL ends in a slash here, which is why AppRun strips one, and the privacy path
        // follows it directly.
        assertEquals(server.getBaseUrl() + "app-static-resouce/#/sjbLhl/privacy", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loggedInPageGetsTheTokenCookiesStorageAndAppAgent() throws Exception {
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        DWebView webView = page.findViewById(R.id.webview);
        String token = UserConfig.getInstance().getAccessToken();
        String cookie = CookieManager.getInstance().getCookie("127.0.0.1");
        assertTrue(cookie, cookie.contains("access_token=" + token));
        assertTrue(cookie, cookie.contains("accountName=SJ13800000001"));
        // The user agent carries an extra JSON object after HXApp:, which includes the tenant
        // flag.
        assertTrue(webView.getSettings().getUserAgentString().contains("HXApp:{"));
        assertTrue(webView.getSettings().getUserAgentString().contains("\"tenantFlag\":\"TMS\""));
        // The page's last evaluated script must be the localStorage write of the user profile, and
        // it holds the current token.
        String storage = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(storage, storage.startsWith("window.localStorage.setItem('$UserProfile','"));
        assertTrue(storage, storage.contains(token));
    }

    @Test
    public void callHandlerAnswersDeviceIdAndRefusesWhatItCannotDo() throws Exception {
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        // Bridge answers are JSON with a code plus data or a message, and 200 marks success.
        JSONObject id = new JSONObject(page(page, "callHandler", "{\"API\":\"getDeviceId\"}"));
        assertEquals(200, id.getInt("code"));
        assertEquals(BaseApplication.getInstance().getUUID(), id.getString("data"));

        // An API name the handler does not know gets code -1 and an upgrade message.
        JSONObject unknown = new JSONObject(page(page, "callHandler", "{\"API\":\"noSuchApi\"}"));
        assertEquals(-1, unknown.getInt("code"));
        assertEquals("当前版本不支持,请升级小宏人司机版APP 版本", unknown.getString("message"));

        // A known API given incomplete arguments is refused with its own message, unlike an
        // unknown API.
        JSONObject lock = new JSONObject(page(page, "callHandler", "{\"API\":\"jumpBluetoothLock\",\"warehouseCode\":\"W1\"}"));
        assertEquals("参数异常", lock.getString("message"));
    }

    @Test
    public void refreshTokenGetsNewTokensFromTheServer() throws Exception {
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        String before = UserConfig.getInstance().getAccessToken();
        // The token is compared before and after, so the server must issue a different one on
        // refresh, and the cookie must follow it.
        JSONObject answer = new JSONObject(page(page, "refreshToken", "{}"));
        assertEquals(200, answer.getInt("code"));
        String after = UserConfig.getInstance().getAccessToken();
        assertNotEquals(before, after);
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("access_token=" + after));
    }

    @Test
    public void pageHandlersOpenTheirScreens() throws Exception {
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        String file = server.getBaseUrl() + "image/docs/guide.pdf";
        page(page, "previewFile", "{\"url\":\"" + file + "\",\"name\":\"guide.pdf\"}");
        // Each handler starts one screen, which is taken off the page's queue at once, so every
        // check sees its own intent.
        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(TbsReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(file, reader.getStringExtra("url"));

        page(page, "previewImage", "{\"urls\":[\"a.png\",\"b.png\"]}");
        Intent images = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), images.getComponent().getClassName());
        // previewImage passes the URLs as an ArrayList under imageList inside the bundle extra.
        assertEquals(2, images.getBundleExtra("bundle").getStringArrayList("imageList").size());

        page(page, "openNewWeb", "{\"url\":\"http://127.0.0.1/next\"}");
        assertEquals("http://127.0.0.1/next", shadowOf(page).getNextStartedActivity().getStringExtra("webview_url_extra"));
        // openWebUrl reads its address from params, whereas openNewWeb reads it from url.
        page(page, "openWebUrl", "{\"params\":\"http://127.0.0.1/route\"}");
        assertEquals("http://127.0.0.1/route", shadowOf(page).getNextStartedActivity().getStringExtra("webview_url_extra"));

        page(page, "openBrowser", "{\"url\":\"http://127.0.0.1/outside\"}");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/outside", browser.getDataString());

        page(page, "sendEmail", "{\"address\":\"a@b.c\",\"title\":\"t\",\"content\":\"c\"}");
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // sendEmail wraps a mailto intent in a chooser, and the inner intent is held in
        // EXTRA_INTENT.
        assertEquals("mailto:a@b.c", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        page(page, "goToLogin", "{}");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // goToLogin also resets the stored token to an empty string, besides starting the login
        // screen.
        assertEquals("", UserConfig.getInstance().getAccessToken());
    }

    @Test
    public void webViewModeStatusBarAndClosing() throws Exception {
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        JSONObject full = new JSONObject(page(page, "setWebViewModel", "{\"model\":\"full\"}"));
        assertEquals(200, full.getInt("code"));
        // Full mode hides top_layout, and normal mode shows it again.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.top_layout).getVisibility());
        page(page, "setWebViewModel", "{\"model\":\"normal\"}");
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.top_layout).getVisibility());

        page(page, "jumpViewLayer", "{\"href\":\"default\"}");
        assertTrue(page.isFinishing());
        // jumpViewLayer with the default href finishes the page with result code 280.
        assertEquals(280, shadowOf(page).getResultCode());

        // A second page, because the first is already finishing, so closeWindow is checked on a
        // live page.
        DSWebViewActivity other = openPage("http://127.0.0.1/a");
        page(other, "closeWindow", "{\"closeType\":\"1\"}");
        assertTrue(other.isFinishing());
    }
}
