/*
 * Checks driver registration, which starts from the link on the login screen. openRegister
 * requires that link to be visible, follows it and ticks the agreement. A new phone that enters
 * its SMS code gets a session and the registration web page. A badly formatted number is refused
 * without locking the send button. An already registered phone is refused. A phone with a pending
 * application is sent to DriverInfoActivity with its apply id. Each test runs its own server and
 * stops it in finally.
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

import android.content.Intent;
import android.view.View;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.utils.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.BackendServer;

/** Registering as a driver from the login screen (allowed by the server's setting), and a pending application. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegisterActivityJobsTest {

    /**
     * The register link must be visible, since the server's setting is what allows registration
     * from the login screen.
     */
    private static RegisterActivity openRegister() throws Exception {
        LoginActivity login = AccountSteps.startToLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_register).getVisibility());
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = (RegisterActivity) AppRun.openNext(login);
        tick(register);
        return register;
    }

    @Test
    public void aNewPhoneRegistersWithItsCodeAndGoesOnToTheRegistrationPage() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            RegisterActivity register = openRegister();
            type(register, R.id.et_phone, "13900001111");
            tap(register, R.id.tv_send_sms);
            // The register screen takes the SMS code in the field with id et_psw.
            type(register, R.id.et_psw, server.lastSmsCode("13900001111"));
            tap(register, R.id.tv_login);

            Intent web = AccountSteps.nextStarted(DSWebViewActivity.class);
            assertNotNull("no registration page opened", web);
            // A new driver has no applications yet, so both apply ids in the page URL are empty.
            assertTrue(web.getStringExtra("webview_url_extra").endsWith(
                    "/app-transport-order/#/registration/index?driverApplyUuid=&vehicleApplyUuid="));
            UserConfig user = UserConfig.getInstance();
            assertFalse(user.getAccessToken().isEmpty());
            assertEquals("SJ13900001111", user.getAdAccount());
            assertEquals("LHL00000", user.getTenantCode());
            // The session exists, but registration is not complete until the driver's application
            // is done.
            assertFalse(user.getIsRegisterOK());
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void aCodeCanBeAskedAgainAfterTheServerRefusedTheFirstRequest() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            RegisterActivity register = openRegister();
            // A number beginning with 2 is refused as badly formatted.
            type(register, R.id.et_phone, "23900001111");
            tap(register, R.id.tv_send_sms);
            assertEquals("手机号格式不正确", toast());
            // After the refusal the send button is still clickable, so a code can be requested
            // again.
            assertTrue("the send button stays locked", register.findViewById(R.id.tv_send_sms).isClickable());

            type(register, R.id.et_phone, "13900001111");
            tap(register, R.id.tv_send_sms);
            assertNotNull(server.lastSmsCode("13900001111"));
            // After a code has been issued, the button stops taking clicks.
            assertFalse(register.findViewById(R.id.tv_send_sms).isClickable());
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void aRegisteredPhoneIsSentToLoginAndAPendingOneToItsApplication() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            RegisterActivity register = openRegister();
            type(register, R.id.et_phone, "13800000001");
            // Tapping login with an empty code field is refused first.
            tap(register, R.id.tv_login);
            assertEquals("请输入验证码", toast());

            type(register, R.id.et_psw, "123456");
            tap(register, R.id.tv_login);
            // A registered phone is refused with a toast, and no registration page opens.
            assertEquals("此账号已注册，请去登录", toast());
            assertNull(AccountSteps.nextStarted(DSWebViewActivity.class));

            // The code from the previous try stays in its field; only the phone changes.
            type(register, R.id.et_phone, "13800000003");
            tap(register, R.id.tv_login);
            Intent info = AccountSteps.nextStarted(DriverInfoActivity.class);
            assertNotNull("the pending application was not shown", info);
            // The driver's apply id is passed on to the info screen, and the register screen
            // closes.
            assertEquals("0013760003", info.getStringExtra("driverApplyUuid"));
            assertTrue(register.isFinishing());
        } finally {
            AccountSteps.stop(server);
        }
    }
}
