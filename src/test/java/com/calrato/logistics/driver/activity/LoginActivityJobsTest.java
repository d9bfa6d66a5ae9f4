/*
 * Logs in on LoginActivity in the ways the backend supports: an SMS code, a password, an account
 * with two tenants, and a driver whose application is still pending. Each test starts its own
 * server through AccountSteps and stops it in finally, so a failed assertion still releases the
 * server. The AccountSteps helpers tick the agreement box, type into fields, tap views and read
 * the latest toast. After login, the tests check the session UserConfig stores: token, account,
 * mobile and tenant.
 */
package com.calrato.logistics.driver.activity;

import static com.calrato.logistics.driver.activity.AccountSteps.tap;
import static com.calrato.logistics.driver.activity.AccountSteps.tick;
import static com.calrato.logistics.driver.activity.AccountSteps.toast;
import static com.calrato.logistics.driver.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.dialog.ChrooseDialog;
import com.calrato.logistics.driver.utils.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** Logging in on LoginActivity against the stand-in backend: SMS code, password, two tenants, a pending driver. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginActivityJobsTest {

    /**
     * An account the backend knows with a single tenant, TMS00001, which logs in straight to main.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void smsCodeLoginFromLaunchStoresTheSessionAndOpensMain() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            // With LazyApplication ON, the application is created on first access; this call
            // creates it before any screen is opened.
            RuntimeEnvironment.getApplication();
            LoginActivity login = AccountSteps.startToLogin();
            // The agreement sentence is split over two TextViews; joining them checks the whole
            // line.
            assertEquals("我已阅读并同意《用户协议》和《隐私政策》", ((TextView) login.findViewById(R.id.tv_check_tv)).getText() + ""
                    + ((TextView) login.findViewById(R.id.tv_agreement_or_privacy)).getText());
            // The agreement box is ticked before anything else so that check does not stop the
            // login.
            tick(login);
            type(login, R.id.et_phone, PHONE);
            tap(login, R.id.tv_send_sms);
            // The server keeps the last code it issued for each phone, so the test reads it
            // directly instead of receiving an SMS.
            String code = server.lastSmsCode(PHONE);
            assertNotNull("the server issued no code", code);
            type(login, R.id.et_psw, code);
            tap(login, R.id.tv_login);

            Activity main = AppRun.openNext(login);
            assertTrue(main instanceof MainActivity);
            assertTrue(login.isFinishing());
            UserConfig user = UserConfig.getInstance();
            assertTrue(user.getIsLogin());
            assertFalse(user.getAccessToken().isEmpty());
            assertEquals("SJ13800000001", user.getAdAccount());
            assertEquals(PHONE, user.getMobile());
            assertEquals("TMS00001", user.getTenantCode());
            // A successful login uses up the code, so the server no longer holds one for this
            // phone.
            assertNull("the code is used up", server.lastSmsCode(PHONE));
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void aWrongOrMissingCodeLogsNobodyIn() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            LoginActivity login = AccountSteps.startToLogin();
            tick(login);
            type(login, R.id.et_phone, PHONE);
            // Logging in with an empty code field is refused on the screen with a toast.
            tap(login, R.id.tv_login);
            assertEquals("请输入验证码", toast());

            tap(login, R.id.tv_send_sms);
            String code = server.lastSmsCode(PHONE);
            // Builds a six-digit code that is never the issued one, for example 004821 becomes
            // 004822 and 999999 wraps to 000000.
            type(login, R.id.et_psw, String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000));
            tap(login, R.id.tv_login);
            assertEquals("验证码错误", toast());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertTrue(UserConfig.getInstance().getAccessToken().isEmpty());

            // A seven-digit number is refused by the screen's own phone check when a code is
            // requested.
            type(login, R.id.et_phone, "1380000");
            login.findViewById(R.id.tv_send_sms).performClick();
            assertEquals(login.getString(R.string.input_phone_error_tips), toast());
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void passwordLoginSendsTheEncodedPasswordAndAWrongOneIsRefused() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            // Opened directly, not through LaunchActivity, so no consent dialog is involved.
            LoginActivity login = (LoginActivity) AppRun.open(new android.content.Intent(
                    RuntimeEnvironment.getApplication(), LoginActivity.class));
            tick(login);
            // tv_sms switches the screen to password login, which getLoginType reports as 2.
            tap(login, R.id.tv_sms);
            assertEquals(2, login.getLoginType());
            type(login, R.id.et_phone, PHONE);
            type(login, R.id.et_psw, "Driver@124");
            tap(login, R.id.tv_login);
            assertEquals("账号或密码错误", toast());
            assertNull(shadowOf(login).getNextStartedActivity());

            // AppRun.logIn runs a separate password login and returns the screen that follows it.
            Activity main = AppRun.logIn(PHONE, "Driver@123");
            assertTrue(main instanceof MainActivity);
            assertFalse(UserConfig.getInstance().getAccessToken().isEmpty());
            assertEquals("SJ13800000001", UserConfig.getInstance().getAdAccount());
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void aPendingDriverSeesTheApplicationOnDriverInfo() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            // A driver whose application is pending lands on DriverInfoActivity, not on main.
            Activity info = AppRun.logIn("13800000003", "Pending@1");
            assertTrue(info instanceof DriverInfoActivity);
            assertEquals("王师傅", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
            // The phone number and ID card are shown masked.
            assertEquals("138****0003", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
            assertEquals("310*****234", ((TextView) info.findViewById(R.id.tv_id_card)).getText().toString());
            assertFalse(UserConfig.getInstance().getIsRegisterOK());
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void withTwoTenantsTheDialogAsksWhichAndLogsIntoTheChosenOne() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            LoginActivity login = AccountSteps.startToLogin();
            tick(login);
            tap(login, R.id.tv_sms);
            type(login, R.id.et_phone, "13800000002");
            type(login, R.id.et_psw, "Lhl@123456");
            tap(login, R.id.tv_login);

            // With two tenants the login stops at ChrooseDialog and waits for a choice.
            ChrooseDialog dialog = (ChrooseDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(2, dialog.getTenantInfoList().size());
            assertEquals("示例物流", dialog.getTenantInfoList().get(1).tenantName);
            RecyclerView list = dialog.findViewById(R.id.rv_listcontent);
            // Clicking tv_quick_date in the row at adapter position 1 selects the second tenant.
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_quick_date).performClick();
            assertEquals(1, dialog.getTenantListAdapter().getSelectPosition());
            dialog.findViewById(R.id.tv_dialog_confirm).performClick();
            // Lets the login for the chosen tenant finish before the dialog and the next screen
            // are checked.
            AppRun.settle();

            assertFalse(dialog.isShowing());
            assertTrue(AppRun.openNext(login) instanceof MainActivity);
            UserConfig user = UserConfig.getInstance();
            // The stored tenant code, platform and account must be those of the chosen tenant, not
            // the first one listed.
            assertEquals("LHL00000", user.getTenantCode());
            assertEquals("LHL", user.getServicePlanform());
            assertEquals("SJ13800000002", user.getAdAccount());
            assertFalse(user.getAccessToken().isEmpty());
        } finally {
            AccountSteps.stop(server);
        }
    }
}
