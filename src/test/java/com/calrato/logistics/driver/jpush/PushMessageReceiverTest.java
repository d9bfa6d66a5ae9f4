/*
 * Sends JPush broadcasts straight to PushMessageReceiver and checks how the app reacts. A received
 * notification with voice enabled is read aloud through TextToSpeech and resets the message list
 * to page 1. An opened notification starts the activity that its url extra maps to.
 * MessageActivity turns a vendor-channel click payload into the same kind of navigation. Each test
 * gets a fresh backend in start, and the teardown stops it and wipes the stored user, so no login
 * carries over into the next test.
 */
package com.calrato.logistics.driver.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.activity.DSWebViewActivity;
import com.calrato.logistics.driver.activity.TransPortOrderActivity;
import com.calrato.logistics.driver.fragment.MessageFragment;
import com.calrato.logisticsmerchant.MerchantFragmentActivity;
import com.calrato.logisticsmerchant.ui.sign_receipt.AddSignOrderFragment;
import com.calrato.wps.library.config.GlobalUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import cn.jpush.android.api.JPushInterface;
import stubs.server.BackendServer;

/**
 * Push messages (job 23): the JPush stand-in hands a notification to PushMessageReceiver as the
 * SDK does; an arriving one is spoken and refreshes the message list, a tapped one opens the
 * screen its url names. MessageActivity is the landing screen of vendor-channel clicks.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushMessageReceiverTest {

    /**
     * Assigned in start before every test and stopped in the teardown; the tests also use it to
     * build the URLs they expect.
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
        // commit writes synchronously, so the preferences are already empty when the next test
        // first reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
    }

    /**
     * Broadcasts an explicit intent to the receiver with the JSON payload under EXTRA_EXTRA, then
     * idles the main looper so onReceive and anything it posts have run. It returns the next
     * activity started from the application, or null if none was started, and removes that intent
     * from the queue.
     */
    private static Intent push(String action, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).setClass(app, PushMessageReceiver.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent tapped(String url) {
        // The URL is placed into the JSON unescaped, so it must not contain quotes or backslashes.
        return push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"url\":\"" + url + "\"}");
    }

    @Test
    public void arrivingMessageIsSpokenAndRefreshesTheMessageList() throws Exception {
        MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
        MessageFragment messages = main.messageFragment;
        // The list is moved to page 3 first, so a reset back to page 1 proves that the push
        // refreshed it.
        messages.setPage(3);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"voiceEnable\":\"1\",\"voiceContent\":\"您有新的运单\"}");
        assertEquals(1, messages.getPage());
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine may not have spoken yet if it is still waiting for initialisation; the test
        // then reports a successful init itself, which lets the queued speech run.
        if (engine.getLastSpokenText() == null) {
            engine.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS); // the engine is ready
        }
        assertEquals("您有新的运单", engine.getLastSpokenText());
    }

    @Test
    public void tappedNotificationOpensTheScreenItsUrlNames() throws Exception {
        AppRun.logIn("13800000001", "Driver@123");
        // Activities started during login are cleared so that the first tapped() call returns the
        // intent that the push started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A path under /WorkOrderModule/transportWorkList opens the transport-order list, and its
        // keyword query parameter becomes the orderNum extra.
        Intent orders = tapped("/WorkOrderModule/transportWorkList?keyword=YD0001");
        assertEquals(TransPortOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("YD0001", orders.getStringExtra("orderNum"));

        // The hyds scheme with signSubmit opens the merchant host activity with
        // AddSignOrderFragment as its fragment.
        Intent sign = tapped("hyds://signSubmit?takeUuid=T1");
        assertEquals(MerchantFragmentActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(AddSignOrderFragment.class.getName(), sign.getStringExtra(MerchantFragmentActivity.EXTRA_FRAGMENT_CLASS));

        // A bare path that matches no native route opens the web view at the selected web base
        // plus /app-transport-order/#; that base points at the local server's port.
        Intent detail = tapped("/orderDetail?uuid=O1");
        assertEquals(DSWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(GlobalUser.INSTANCE.getCurrentSelectWebUrl() + "/app-transport-order/#/orderDetail?uuid=O1",
                detail.getStringExtra("webview_url_extra"));
        assertTrue(detail.getStringExtra("webview_url_extra").startsWith("http://127.0.0.1:" + server.getPort()));

        // An absolute URL is handed to the web view unchanged.
        Intent page = tapped(server.getBaseUrl() + "notice");
        assertEquals(server.getBaseUrl() + "notice", page.getStringExtra("webview_url_extra"));

        // A payload without a url opens MainActivity with type "1".
        Intent main = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("type"));
    }

    @Test
    public void vendorChannelClickLandsOnMessageActivity() throws Exception {
        // The payload under JMessageExtra carries the notification title, content and extras; a
        // url in n_extras leads to the web view.
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent(app, MessageActivity.class).putExtra("JMessageExtra",
                "{\"msg_id\":\"M1\",\"rom_type\":2,\"n_title\":\"运单\",\"n_content\":\"新运单\",\"n_extras\":{\"url\":\"" + server.getBaseUrl() + "order\"}}");
        Activity landing = AppRun.open(click);
        Intent web = shadowOf(landing).getNextStartedActivity();
        assertEquals(DSWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "order", web.getStringExtra("webview_url_extra"));
        // Exactly one activity is started for the click.
        assertNull(shadowOf(landing).getNextStartedActivity());

        // Without a url, the landing screen starts MainActivity and finishes itself.
        Intent noUrl = new Intent(app, MessageActivity.class).putExtra("JMessageExtra",
                "{\"msg_id\":\"M2\",\"rom_type\":1,\"n_extras\":{}}");
        Activity other = AppRun.open(noUrl);
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
