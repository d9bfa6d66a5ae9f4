/*
 * Exercises DWebView's JavaScript bridge from the page's side. Each test registers an Api object,
 * fetches the interface that Robolectric's shadow recorded under _dsbridge and invokes its
 * call(method, args) by reflection. It then reads the JSON answer, which carries a code and data.
 * Synchronous methods answer in that return value, and asynchronous ones answer through script
 * that calls the callback stub the page named. Native-to-page calls are held until the page calls
 * _dsb.dsinit and are completed through _dsb.returnValue. Each test builds its own DWebView, so no
 * bridge state carries between tests.
 */
package com.calrato.logistics.driver.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The page's side of the bridge, driven the way dsbridge.js calls window._dsbridge.call. */
@RunWith(RobolectricTestRunner.class)
public class DWebViewTest {

    public static class Api {
        @JavascriptInterface
        public String echo(Object arg) {
            return "echo:" + ((JSONObject) arg).optString("v");
        }

        @JavascriptInterface
        public void later(Object arg, CompletionHandler<String> handler) {
            // Progress is sent before completion, so the async test's check on the last evaluated
            // script sees the completion and not the progress.
            handler.setProgressData("half");
            handler.complete("done");
        }

        public String hidden(Object arg) {
            return "not for pages";
        }
    }

    /**
     * Calls the bridge exactly as the page script would. The args string is the page's JSON, with
     * the argument under data and an optional _dscbstub callback name. call is looked up by
     * reflection on the recorded object, and setAccessible lets invoke succeed even when that
     * object's class is not public.
     */
    private static String call(DWebView webView, String method, String args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    @Test
    public void synchronousMethodAnswersAtOnce() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Api(), null);
        // Without a namespace, echo is reachable by its bare name; the data object {v:"1"} becomes
        // arg, so the answer is code 0 with data echo:1.
        JSONObject ret = new JSONObject(call(webView, "echo", "{\"data\":{\"v\":\"1\"}}"));
        assertEquals(0, ret.getInt("code"));
        assertEquals("echo:1", ret.getString("data"));
    }

    @Test
    public void namespacedAndUnknownMethods() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Api(), "ns");
        assertEquals("echo:2", new JSONObject(call(webView, "ns.echo", "{\"data\":{\"v\":\"2\"}}")).getString("data"));
        // Under namespace ns the bare name no longer resolves. A method without the annotation and
        // an absent method are refused in the same way, and all three give code -1.
        assertEquals(-1, new JSONObject(call(webView, "echo", "{\"data\":{}}")).getInt("code"));
        assertEquals(-1, new JSONObject(call(webView, "ns.hidden", "{\"data\":{}}")).getInt("code"));
        assertEquals(-1, new JSONObject(call(webView, "ns.missing", "{\"data\":{}}")).getInt("code"));
    }

    @Test
    public void asynchronousMethodAnswersThroughThePageCallback() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Api(), null);
        // With _dscbstub cb7 the call itself returns code 0 at once. The result arrives as script
        // that calls cb7 with the completion's JSON and then deletes the global cb7.
        assertEquals(0, new JSONObject(call(webView, "later", "{\"data\":{},\"_dscbstub\":\"cb7\"}")).getInt("code"));
        assertEquals("cb7({\"code\":0,\"data\":\"done\"}.data);delete window.cb7",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void nativeCallsWaitForThePageBridgeAndGetTheirReturnValue() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        final List<Object> values = new ArrayList<>();
        webView.callHandler("add", new Object[]{1, 2}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
                values.add(retValue);
            }
        });
        // Before the page signals it is ready, nothing is evaluated, so the native call is held
        // back.
        assertEquals(null, shadowOf(webView).getLastEvaluatedJavascript());

        // The page first checks for _dsb.dsinit, as dsbridge.js does, and the built-in _dsb
        // methods answer true.
        assertTrue(new JSONObject(call(webView, "_dsb.hasNativeMethod", "{\"data\":{\"name\":\"_dsb.dsinit\",\"type\":\"all\"}}")).getBoolean("data"));
        call(webView, "_dsb.dsinit", "{\"data\":{}}");
        // dsinit releases the held call as window._handleMessageFromNative(info). The JSON is cut
        // out by skipping the prefix and dropping the final closing parenthesis.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window._handleMessageFromNative("));
        JSONObject info = new JSONObject(script.substring("window._handleMessageFromNative(".length(), script.length() - 1));
        assertEquals("add", info.getString("method"));
        // The arguments arrive as a JSON array string, so new Object[]{1, 2} becomes [1,2].
        assertEquals("[1,2]", info.getString("data"));

        // The page answers by callbackId, and complete true marks the final answer, so the
        // OnReturnValue runs exactly once with 3.
        call(webView, "_dsb.returnValue", "{\"data\":{\"id\":" + info.getInt("callbackId") + ",\"data\":3,\"complete\":true}}");
        assertEquals(1, values.size());
        assertEquals(3, values.get(0));
    }
}
