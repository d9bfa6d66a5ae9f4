/*
 * Tests the login session against a local stub backend. Each test starts the server through
 * AccountSteps and stops it in a finally block. Most tests also log in through AccountSteps to
 * reach the settings screen. The tests cover four paths: an app start whose saved token the server
 * refuses, a refused token that is refreshed and the request retried, logout, and the
 * delete-account dialog's service-line link. Each test checks the next started activity, toast
 * text and the UserConfig singleton's fields.
 */
package com.calrato.logistics.driver.activity;

import static com.calrato.logistics.driver.activity.AccountSteps.tap;
import static com.calrato.logistics.driver.activity.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.dialog.DeleteAccountDialog;
import com.calrato.logistics.driver.dialog.TipsDialog;
import com.calrato.logistics.driver.utils.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** The session: the start check, a refused token refreshed, logout, and the delete-account dialog. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionJobsTest {

    @Test
    public void aStartWithATokenTheServerRefusesLogsOut() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            // With the lazy application setting, this call creates the application before
            // UserConfig.getInstance() reads or writes the user settings.
            RuntimeEnvironment.getApplication();
            // What an earlier run left: consent given, a session whose token the server no longer knows.
            UserConfig user = UserConfig.getInstance();
            user.setIsOpened(true);
            user.setMobile("13800000001");
            user.setAdAccount("SJ13800000001");
            user.setAccessToken("token-of-an-earlier-run");
            user.setIsLogin(true);

            // Starts from the activity the manifest marks as the launcher, so the test follows the
            // same startup path the device would.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity launch = AppRun.open(launcher);
            // The launch screen itself starts MainActivity, so openNext opens whatever the launch
            // activity started.
            Activity main = AppRun.openNext(launch);
            assertTrue(main instanceof MainActivity);

            // The startup check found the token refused, so the main screen finishes instead of
            // staying on top.
            assertTrue(main.isFinishing());
            Intent login = AccountSteps.nextStarted(LoginActivity.class);
            assertNotNull("verifyAppStartup did not log out", login);
            // FLAG_ACTIVITY_CLEAR_TASK on the login intent means no earlier screen is left behind
            // it.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(user.getAccessToken().isEmpty());
            assertFalse(user.getIsLogin());
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void aRefusedTokenIsReplacedAndTheRequestGoesThroughAgain() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            SettingActivity settings = AccountSteps.logInToSettings();
            UserConfig user = UserConfig.getInstance();
            String access = user.getAccessToken();
            String refresh = user.getRefreshToken();
            // From here the server rejects the tokens issued at login, so the next authenticated
            // call fails.
            server.expireAccessTokens();

            settings.findViewById(R.id.tv_update_psw).performClick();
            ChangePswActivity change = (ChangePswActivity) AppRun.openNext(settings);
            tap(change, R.id.tv_send_sms);
            // The first tap gets the expiry toast, yet both the access and refresh tokens were
            // replaced meanwhile, as the next two asserts show.
            assertEquals("登录已过期", toast());
            assertNotEquals(access, user.getAccessToken());
            assertNotEquals(refresh, user.getRefreshToken());

            // The same tap with the new tokens now succeeds. The toast masks the middle four
            // digits, so 13800000001 shows as 138****0001.
            tap(change, R.id.tv_send_sms);
            assertEquals("验证码已发送至138****0001", toast());
            assertNotNull(server.lastSmsCode("13800000001"));
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void logoutFromSettingsClearsTheUserAndReturnsToLogin() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            SettingActivity settings = AccountSteps.logInToSettings();
            settings.findViewById(R.id.tv_logout).performClick();
            // The logout confirmation is a TipsDialog whose message is the setting_tv_2 string.
            TipsDialog dialog = (TipsDialog) ShadowDialog.getLatestDialog();
            assertEquals(settings.getString(R.string.setting_tv_2),
                    ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            dialog.findViewById(R.id.bt_confirm).performClick();
            // Lets the confirm handler's posted work run before the finish and the login start are
            // checked.
            AppRun.settle();

            assertTrue(settings.isFinishing());
            Intent next = AccountSteps.nextStarted(LoginActivity.class);
            assertNotNull("logout did not return to login", next);
            UserConfig user = UserConfig.getInstance();
            assertTrue(user.getAccessToken().isEmpty());
            assertTrue(user.getAdAccount().isEmpty());
            assertFalse(user.getIsLogin());
            // The mobile number outlives logout while token, account and login flag are cleared,
            // so the login screen opens with the phone field filled in.
            Activity login = AppRun.open(next);
            assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void deleteAccountShowsHowToAndCallsTheServiceLine() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            SettingActivity settings = AccountSteps.logInToSettings();
            // CALL_PHONE is granted before the click so that the link's call path is not blocked
            // by a permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            settings.findViewById(R.id.tv_del_account).performClick();
            DeleteAccountDialog dialog = (DeleteAccountDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());

            TextView content = dialog.findViewById(R.id.tv_content);
            Spanned text = (Spanned) content.getText();
            // Clicks the first ClickableSpan in the dialog text. The test expects it to be the
            // service-line number.
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
            AppRun.settle();
            Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no call started", call);
            assertEquals(Intent.ACTION_VIEW, call.getAction());
            // The started intent is ACTION_VIEW with a tel: URI built from the kefu_phone_1
            // string.
            assertEquals("tel:" + settings.getString(R.string.kefu_phone_1), call.getDataString());
        } finally {
            AccountSteps.stop(server);
        }
    }
}
