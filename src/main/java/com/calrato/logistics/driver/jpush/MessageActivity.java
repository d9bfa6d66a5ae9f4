/*
 * Activity started when a push notification is tapped; it reads the notification payload and sends
 * the user to a web page or the main screen. onCreate calls handleOpenClick, which first tries a
 * URL-carrying JSON extra and otherwise parses the message JSON from the intent data or the
 * JMessageExtra extra. Web targets go through loadMessageUrl to DSWebViewActivity, and everything
 * else opens MainActivity. getPushSDKName only labels the channel code for logging, and onDestroy
 * relaunches MainActivity when Utils.isAppAlive reports a status other than 1. The remaining
 * lifecycle overrides wrap their super calls with NBS instrumentation.
 */
package com.calrato.logistics.driver.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.activity.DSWebViewActivity;
import com.calrato.logistics.driver.base.BaseActivity;
import com.calrato.logistics.driver.dsbridge.CompletionHandler;
import com.calrato.logistics.driver.utils.Utils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击通知栏启动Activity，通过传来的json解析跳转到相应Activity
 */
public class MessageActivity extends BaseActivity {
    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger(MessageActivity.class.getSimpleName());
    private static final String TAG = "MessageActivity";

    private static final String KEY_MSGID = "msg_id"; //消息id
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";  //小米(1) 华为(2) 魅族(3) FCM(8)
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    public NBSTraceUnit _nbs_trace;
    private CompletionHandler<String> handler;
    private int isSaveToAlbum;

    @Override
    protected int getLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing must start before super.onCreate, so that the whole creation, including
        // handleOpenClick, falls inside the trace that activityCreateEndIns closes.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        handleOpenClick();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Holds the last URL taken from the payload; both parsing paths in handleOpenClick write it.
     */
    private String webUrl = null;
    Bundle webBundle;

    /**
     * Hands the URL to DSWebViewActivity under webview_url_extra, the same key PushMessageReceiver
     * uses; this method does not finish the activity.
     */
    private void loadMessageUrl(String url) {
        Intent intent = new Intent(MessageActivity.this, DSWebViewActivity.class);
        intent.putExtra("webview_url_extra", url);
        startActivity(intent);
    }

    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");
        try {
            if (getIntent().getExtras() != null && getIntent().getExtras().getString("cn.jpush.android.NOTIFICATION_URL") != null) {
                JSONObject jsonObject = Utils.toJSONObject(getIntent().getExtras().getString("cn.jpush.android.NOTIFICATION_URL"));
                // getString throws JSONException when url is absent, which skips the return below
                // and falls through to the second parsing path.
                webUrl = jsonObject != null ? jsonObject.getString("url") : null;
                if (!TextUtils.isEmpty(webUrl)) {
                    loadMessageUrl(webUrl);
                } else {
                    // An empty URL opens MainActivity with type 1, using the same extra and flags
                    // as PushMessageReceiver.startApp.
                    Intent main = new Intent(this, MainActivity.class);
                    main.putExtra("type", "1");
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The second path is reached when the first extra is absent or has no url key.
        String param = null;
        if (getIntent().getData() != null) {
            param = getIntent().getData().toString();  //富媒体消息点击intent不为空且有getData()
        }
        if (TextUtils.isEmpty(param) && getIntent().getExtras() != null) {
            param = getIntent().getExtras().getString("JMessageExtra");  //标准消息点击intent的getExtras().getString("JMessageExtra")能拿到内容
        }

        Log.w(TAG, "msg content is " + param);

        // With no payload at all, the activity starts nothing.
        if (TextUtils.isEmpty(param)) {

            return;
        }

        try {
            JSONObject jobj = new JSONObject(param);
            // optString and optInt fill absent keys with an empty string and 0, so a payload
            // without rom_type is logged as jpush.
            String msgId = jobj.optString(KEY_MSGID);
            byte rom_type = (byte) jobj.optInt(KEY_WHICH_PUSH_SDK);
            String title = jobj.optString(KEY_TITLE);
            String content = jobj.optString(KEY_CONTENT);
            String extras = jobj.optString(KEY_EXTRAS);

            msgId = String.valueOf(msgId);
            title = String.valueOf(title);
            content = String.valueOf(content);
            extras = String.valueOf(extras);
            String remType = getPushSDKName(rom_type);
            Log.e(TAG, "获取的通知内容：" + "msgId:" + msgId + "\ntitle:" + title + "\ncontent:" + content + "\nextras:" + extras + "\nplatform:" + remType);
            // Only a url inside the n_extras JSON leads to a web page, and that open is also
            // reported to JPush with the message id and channel code.
            JSONObject extrArr = Utils.toJSONObject(extras);
            if (extrArr != null) {
                webUrl = Utils.toJSONObject(extras).optString("url");
                if (!TextUtils.isEmpty(webUrl)) {
                    loadMessageUrl(webUrl);
                    JPushInterface.reportNotificationOpened(this, msgId, rom_type);
                } else {
                    // A missing url or unparseable extras opens MainActivity and finishes this
                    // activity.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse notification error");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any status other than 1 relaunches MainActivity; if the check throws, the exception
            // is printed and ignored.
            int status = Utils.isAppAlive(MessageActivity.this);
            if (status != 1) {
                startActivity(new Intent(MessageActivity.this, MainActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Maps the rom_type code to a label for the log line; 0 and unlisted codes such as 7 keep the
     * default jpush, while 5 gives vivo.
     */
    private String getPushSDKName(byte rom_id) {
        String rom = "jpush";
        switch (rom_id) {
            case 1:
                rom = "xiaomi";
                break;
            case 2:
                rom = "huawei";
                break;
            case 3:
                rom = "meizu";
                break;
            case 4:
                rom = "oppo";
                break;
            case 5:
                rom = "vivo";
                break;
            case 8:
                rom = "fcm";
                break;
            case 6:
                rom = "asus";
                break;
        }
        return rom;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop notify the NBS state monitor before calling super, while resume and
        // restart bracket super with begin and end calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
