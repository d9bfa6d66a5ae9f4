/*
 * Bridges a WebView page and native objects in both directions over JSON strings. Page calls
 * arrive on the single exposed object BridgeEntry, which resolves the namespace in
 * javaScriptNamespaceInterfaces and invokes the method by reflection. Later answers go back
 * through PageCompletionHandler as evaluated script. Native calls to the page are built as
 * CallInfo and wait in callInfoList until the page's dsinit, then go out as script; their replies
 * come back through returnValue and find their handler in handlerMap by callback id. Script
 * evaluation and finishing the activity are moved to the main thread by runOnMain.
 */
package com.calrato.logistics.driver.dsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with the DSBridge JavaScript bridge (the page side is dsbridge.js).
 * <p>
 * Page to native: the page calls {@code window._dsbridge.call(name, argsJson)}, name being
 * "method" or "namespace.method" and argsJson {@code {"data": arg, "_dscbstub": callbackName}}.
 * The method is looked up on the object added under that namespace with addJavascriptObject and
 * must carry @JavascriptInterface. A method taking (Object, CompletionHandler) answers later through
 * the handler, each answer going to the page's callback (complete ends the call, setProgressData
 * may be sent any number of times before); a method taking (Object) answers at once with its return
 * value. The arg is the JSON value given as "data" (a JSONObject for an object). The call itself
 * returns {@code {"code": 0, "data": value}}, or code -1 when no such method exists.
 * <p>
 * Native to page: callHandler(method, args, handler) runs a handler the page registered with
 * dsBridge.register; its return value comes back to handler. Calls made before the page's bridge
 * is ready (it calls _dsb.dsinit) wait and go out then; loading another page drops them.
 * <p>
 * The bridge's own namespace "_dsb" serves the page: hasNativeMethod, closePage (finishes the
 * activity set with setActivity), dsinit and returnValue.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String INNER_NAMESPACE = "_dsb";

    /**
     * Maps namespace to bridge object. The empty key holds the object for names without a dot, and
     * "_dsb" holds the bridge's own methods from init.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Handlers of callHandler, keyed by callbackId. An entry stays until the page sends a value
     * marked complete, so one handler may receive several values.
     */
    private final Map<Integer, OnReturnValue<Object>> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null means the page's bridge is not ready yet, so callHandler queues here. dsinit sets
     * it to null, after which calls go out at once, and a new page load puts back an empty list.
     * Guarded by synchronized(this).
     */
    private List<CallInfo> callInfoList = new ArrayList<>();
    /**
     * The last id handed out; ids start at 1 because the counter is pre-incremented.
     */
    private int callID = 0;
    private Activity activity;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Only BridgeEntry is exposed to the page directly. Every other object is reached through
        // its call method by namespace, so it must be added with addJavascriptObject rather than
        // addJavascriptInterface.
        super.addJavascriptInterface(new BridgeEntry(), BRIDGE_NAME);
        // Registered like any caller's object, so adding another object under "_dsb" would replace
        // the bridge's own methods.
        addJavascriptObject(new InnerJavascriptInterface(), INNER_NAMESPACE);
    }

    /**
     * The activity showing this view; the page's closePage finishes it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the @JavascriptInterface methods of object callable from the page under namespace
     * (null or "" for none). An object added later under the same namespace replaces it.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        // A null object is ignored and leaves any existing entry under the namespace in place.
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    /**
     * Runs the page handler method with args; handler (may be null) gets its return value.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        CallInfo callInfo = new CallInfo(method, ++callID, args);
        // The handler is stored before the call is queued or sent, so a reply that arrives quickly
        // already finds it under its id.
        if (handler != null) {
            @SuppressWarnings("unchecked")
            OnReturnValue<Object> h = (OnReturnValue<Object>) handler;
            handlerMap.put(callInfo.callbackId, h);
        }
        // The check and the append share the lock with dsinit. A call either joins the list that
        // dsinit drains or sees null and is sent directly, so it is never lost between the two.
        synchronized (this) {
            if (callInfoList != null) {
                callInfoList.add(callInfo);
                return;
            }
        }
        dispatchJavascriptCall(callInfo);
    }

    @Override
    public void loadUrl(String url) {
        // Script URLs run in the current page and do not reset the queue, because the page's
        // bridge stays as it was.
        if (url != null && url.startsWith("javascript:")) {
            runOnMain(() -> super.loadUrl(url));
            return;
        }
        // Navigating drops calls still waiting for the old page and starts a fresh queue, so calls
        // made from now on wait for the new page's dsinit.
        synchronized (this) {
            callInfoList = new ArrayList<>();
        }
        runOnMain(() -> super.loadUrl(url));
    }

    @Override
    public void reload() {
        // Same reset as loadUrl: the reloaded page must call dsinit again before queued calls go
        // out.
        synchronized (this) {
            callInfoList = new ArrayList<>();
        }
        runOnMain(super::reload);
    }

    private void dispatchJavascriptCall(CallInfo info) {
        // The message is the JSON text of CallInfo, passed as a literal argument to the page's
        // _handleMessageFromNative.
        evaluate(String.format("window._handleMessageFromNative(%s)", info.toString()));
    }

    private void evaluate(String script) {
        runOnMain(() -> evaluateJavascript(script, null));
    }

    /**
     * WebView methods must be called on the main thread. On that thread the work runs at once;
     * from any other thread it is posted and runs later.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The page's entry into native code: window._dsbridge.call(name, argsJson).
     */
    private class BridgeEntry {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            // For example, "user.login" looks up the object under "user" and the method "login";
            // "login" alone uses the object under the empty namespace.
            String[] nameStr = parseNamespace(methodName.trim());
            Object jsb = javaScriptNamespaceInterfaces.get(nameStr[0]);
            JSONObject ret = new JSONObject();
            try {
                // Set first so every early return and every exception reports failure with code
                // -1. Only a completed invoke overwrites it with 0.
                ret.put("code", -1);
                if (jsb == null) {
                    Log.e(TAG, "Js bridge called, but can't find a corresponding JavascriptObject, please check your code!");
                    return ret.toString();
                }
                Object arg = null;
                String callback = null;
                // An empty or null argStr leaves both arg and callback null, so the method gets
                // null and an asynchronous one cannot answer the page.
                if (!TextUtils.isEmpty(argStr)) {
                    JSONObject args = new JSONObject(argStr);
                    if (args.has("_dscbstub")) {
                        callback = args.getString("_dscbstub");
                    }
                    if (args.has("data")) {
                        arg = args.get("data");
                    }
                }
                Class<?> cls = jsb.getClass();
                boolean asyn = false;
                // getMethod finds only public methods, inherited ones included. When both
                // overloads exist, the (Object, CompletionHandler) one wins and the call is
                // asynchronous.
                Method method = findMethod(cls, nameStr[1], Object.class, CompletionHandler.class);
                if (method != null) {
                    asyn = true;
                } else {
                    method = findMethod(cls, nameStr[1], Object.class);
                }
                if (method == null) {
                    Log.e(TAG, "Not find method \"" + methodName + "\" implementation! please check if the signature or namespace of the method is right");
                    return ret.toString();
                }
                if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                    Log.e(TAG, "Method " + methodName + " is not invoked, since it is not declared with JavascriptInterface annotation!");
                    return ret.toString();
                }
                method.setAccessible(true);
                Object retData;
                if (asyn) {
                    // The return value of an asynchronous method is still sent back as the call's
                    // immediate data, alongside any later answers through the handler.
                    retData = method.invoke(jsb, arg, new PageCompletionHandler(callback));
                } else {
                    retData = method.invoke(jsb, arg);
                }
                ret.put("code", 0);
                // With a null retData, org.json removes the key, so the page sees no data field at
                // all.
                ret.put("data", retData);
                return ret.toString();
            } catch (Exception e) {
                Log.e(TAG, "Call failed: the parameter of \"" + methodName + "\" in Java is invalid or the method threw", e);
                return ret.toString();
            }
        }
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>... params) {
        try {
            return cls.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** "ns.method" gives {"ns", "method"}; "method" gives {"", "method"}. */
    private static String[] parseNamespace(String method) {
        // lastIndexOf keeps every dot but the last in the namespace: "a.b.c" gives {"a.b", "c"}.
        int pos = method.lastIndexOf('.');
        String namespace = "";
        if (pos != -1) {
            namespace = method.substring(0, pos);
            method = method.substring(pos + 1);
        }
        return new String[]{namespace, method};
    }

    /**
     * Sends a native method's answers to the page callback cb.
     */
    private class PageCompletionHandler implements CompletionHandler<Object> {
        private final String cb;

        PageCompletionHandler(String cb) {
            this.cb = cb;
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            // With no callback name the page gave no way to answer, so every answer is dropped.
            if (cb == null) {
                return;
            }
            try {
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("data", value);
                // The JSON object is written as a script literal and its data field is passed,
                // e.g. cb({"code":0,"data":5}.data). A null value leaves data out, so the callback
                // receives undefined.
                String script = String.format("%s(%s.data);", cb, ret.toString());
                if (complete) {
                    // Removing the page's callback after the final answer frees it; an answer sent
                    // after complete would find no function.
                    script += "delete window." + cb;
                }
                evaluate(script);
            } catch (Exception e) {
                Log.e(TAG, "answering the page failed", e);
            }
        }
    }

    /**
     * Methods of the bridge itself, called by dsbridge.js.
     */
    private class InnerJavascriptInterface {

        @JavascriptInterface
        public boolean hasNativeMethod(Object args) throws Exception {
            // Expects {"name", "type"}. A missing key or a non-object argument throws, which
            // BridgeEntry turns into a code -1 result.
            JSONObject jsonObject = (JSONObject) args;
            String methodName = jsonObject.getString("name").trim();
            String type = jsonObject.getString("type").trim();
            String[] nameStr = parseNamespace(methodName);
            Object jsb = javaScriptNamespaceInterfaces.get(nameStr[0]);
            if (jsb == null) {
                return false;
            }
            // Uses the same lookup and precedence as BridgeEntry.call, so the answer matches
            // whether a real call would find the method.
            Method method = findMethod(jsb.getClass(), nameStr[1], Object.class, CompletionHandler.class);
            boolean asyn = method != null;
            if (method == null) {
                method = findMethod(jsb.getClass(), nameStr[1], Object.class);
            }
            if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                return false;
            }
            // Type "all" accepts either kind; otherwise the kind must match, so an asynchronous
            // method asked about with "syn" gives false.
            return "all".equals(type) || (asyn && "asyn".equals(type)) || (!asyn && "syn".equals(type));
        }

        @JavascriptInterface
        public void closePage(Object object) {
            // Bridge methods are invoked on a WebView background thread, so finishing the activity
            // is moved to the main thread.
            runOnMain(() -> {
                if (activity != null) {
                    activity.finish();
                }
            });
        }

        /** The page's bridge is ready: the waiting calls go out. */
        @JavascriptInterface
        public void dsinit(Object jsonObject) {
            List<CallInfo> pending;
            // Taking the list and nulling it in one locked step marks the page ready. Calls after
            // this point skip the queue, and the drained ones are sent outside the lock in the
            // order they were made.
            synchronized (DWebView.this) {
                pending = callInfoList;
                callInfoList = null;
            }
            if (pending != null) {
                for (CallInfo info : pending) {
                    dispatchJavascriptCall(info);
                }
            }
        }

        /** A page handler's return value for callHandler: {"id", "data", "complete"}. */
        @JavascriptInterface
        public void returnValue(Object obj) {
            // Handed to the main thread so handlerMap is read and handlers run there rather than
            // on the bridge thread.
            runOnMain(() -> {
                try {
                    JSONObject jsonObject = (JSONObject) obj;
                    int id = jsonObject.getInt("id");
                    boolean isCompleted = jsonObject.getBoolean("complete");
                    OnReturnValue<Object> handler = handlerMap.get(id);
                    Object data = jsonObject.has("data") ? jsonObject.get("data") : null;
                    if (handler != null) {
                        handler.onValue(data);
                        // Partial values keep the handler registered; only a complete value
                        // removes it. A value for an unknown id is ignored.
                        if (isCompleted) {
                            handlerMap.remove(id);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "reading the page's return value failed", e);
                }
            });
        }
    }

    /**
     * One call of a page handler: {"method", "callbackId", "data"} with data the JSON array of the
     * arguments.
     */
    private static class CallInfo {
        private final String method;
        private final int callbackId;
        private final String data;

        CallInfo(String method, int callbackId, Object[] args) {
            this.method = method;
            this.callbackId = callbackId;
            // Null args become an empty array "[]". The array is stored as text, so toString puts
            // data into the message as a string holding the array's JSON, not as a nested array.
            this.data = new JSONArray(java.util.Arrays.asList(args == null ? new Object[0] : args)).toString();
        }

        @Override
        public String toString() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("method", method);
                jo.put("callbackId", callbackId);
                jo.put("data", data);
            } catch (Exception e) {
                Log.e(TAG, "building the call failed", e);
            }
            return jo.toString();
        }
    }
}
