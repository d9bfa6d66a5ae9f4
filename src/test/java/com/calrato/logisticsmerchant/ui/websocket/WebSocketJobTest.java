/*
 * Robolectric tests of the app's websocket after an LHL login, driven from the backend's
 * stub-admin endpoints. A published consignment must reach the open logistic list, a revoked token
 * must be replaced and the socket reopened with the new one, a switched-off merchant must be
 * logged out, and the WebSocketFragment debug page must send and close. Each test owns a backend
 * stopped in finally; MerchantRun.admin posts a JSON body to an admin path and returns the reply
 * as text, which the debug-page test also searches.
 */
package com.calrato.logisticsmerchant.ui.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.activity.LoginActivity;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.logisticsmerchant.MerchantFragmentActivity;
import com.calrato.logisticsmerchant.MerchantRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.BackendServer;

/**
 * The websocket BaseApplication opens for MainActivity: the server's messages and their effects
 * (refresh keys → the logistic list reloads, token invalid → a new token and socket, merchant
 * switched off → logout).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebSocketJobTest {

    @After
    public void forgetUser() throws Exception {
        // Runs after every test so neither the token nor the login leaks into the next one.
        MerchantRun.forgetUser();
    }

    @Test
    public void aNewOrderRefreshesTheOpenList() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openLogisticOrders(main);
            // Three lines before the publish, so the new line's arrival is what changes the list.
            assertEquals(3, MerchantRun.logisticLines(host).size());
            // The admin call publishes a consignment whose tripLine, 苏州-无锡, is what the list is
            // searched for afterwards.
            MerchantRun.admin(server, "/stub-admin/logistic/publish",
                    "{\"consignmentUuid\":\"CS0009\",\"consignmentNo\":\"TY0009\",\"sourceUuid\":\"SRC0009\","
                            + "\"priceSourceType\":1,\"consignmentType\":1,\"tripLine\":\"苏州-无锡\",\"modelName\":\"4.2米厢车\","
                            + "\"carCode\":\"VT42\",\"requiredTime\":\"2024-05-04 09:00:00\",\"invoiceAmount\":500.0,"
                            + "\"goodsList\":[]}");
            AppRun.settle();
            // MainActivity posts the refresh keys 1 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            AppRun.settle();
            assertTrue(MerchantRun.logisticLines(host).contains("苏州-无锡"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anInvalidTokenIsReplacedAndTheSocketReopens() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            MerchantRun.logInLhl();
            AppRun.settle();
            String token = UserConfig.getInstance().getAccessToken();
            // Revoking the token the app holds is what makes the server treat it as invalid.
            MerchantRun.admin(server, "/stub-admin/token/revoke", "{\"token\":\"" + token + "\"}");
            AppRun.settle();
            AppRun.settle();
            String renewed = UserConfig.getInstance().getAccessToken();
            assertNotEquals(token, renewed);
            // The socket is looked up under the new token, so the reopened socket must be using
            // it.
            assertTrue(MerchantRun.socketOpen(server, renewed));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMerchantSwitchedOffLogsOut() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            AppRun.settle();
            // The account named is the logged-in merchant's; the reason text is what the dialog
            // must show.
            MerchantRun.admin(server, "/stub-admin/merchant/off",
                    "{\"adAccount\":\"SJ13800000002\",\"reason\":\"商户已停用，请联系管理员\"}");
            AppRun.settle();
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(MerchantRun.texts(tip.getWindow().getDecorView()).contains("商户已停用，请联系管理员"));
            // The logout starts only from the dialog's confirm button, and the login page is
            // started from the main activity.
            tip.findViewById(R.id.bt_confirm).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // After logout the access token is an empty string.
            assertEquals("", UserConfig.getInstance().getAccessToken());
        } finally {
            server.stop();
        }
    }

    /** The debug page shows the app's websocket address and token, sends on the open socket and closes it. */
    @Test
    public void theDebugPageSendsOnTheSocket() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openPage(main, WebSocketFragment.class);
            View page = host.getCurrentFragment().requireView();
            // The address is built from the backend's port, so the socket goes to this test's
            // server.
            assertEquals("ws://127.0.0.1:" + server.getPort(), text(page, R.id.et_host));
            assertEquals(UserConfig.getInstance().getAccessToken(), text(page, R.id.et_token));
            // startsWith, because the button label carries more text after 已经链接 while connected.
            assertTrue(text(page, R.id.bt_connect).startsWith("已经链接"));

            ((EditText) page.findViewById(R.id.et_message)).setText("你好");
            page.findViewById(R.id.bt_sendmsg).performClick();
            AppRun.settle();
            assertTrue(text(page, R.id.tv_result).contains("发送成功"));
            // The admin reply holds the sent frame as an escaped JSON string, hence the doubled
            // backslashes around content.
            assertTrue(MerchantRun.admin(server, "/stub-admin/sockets", "{}").contains("\\\"content\\\":\\\"你好\\\""));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click throttle
            page.findViewById(R.id.bt_close).performClick();
            AppRun.settle();
            assertFalse(MerchantRun.socketOpen(server, UserConfig.getInstance().getAccessToken()));
            // After closing, the button goes back to its plain connect label.
            assertEquals("链接", text(page, R.id.bt_connect));
        } finally {
            server.stop();
        }
    }

    /**
     * Reads a TextView's text as a String for the assertions.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
