/*
 * Checks that the environment screen, reached from the login screen, stores the chosen environment
 * and points every HTTP and web client at it. Each test starts the backend through AccountSteps,
 * opens the screen by way of the launcher and the privacy dialog, and presses a button. It then
 * reads the stored values back from UserConfig, BaseApplication, the ViseHttp configuration,
 * GlobalUser and EnvmentManger. AccountSteps.stop in finally ends the session, so the next test
 * starts logged out.
 */
package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.logisticsmerchant.utils.EnvmentManger;
import com.calrato.wps.library.config.GlobalUser;
import com.vise.xsnow.http.ViseHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.BackendServer;

/** Choosing an environment on the screen the login screen opens: stored, and the clients set to it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChangeEnvironmentActivityJobsTest {

    /** From the app's start: the login screen's environment link. */
    private static ChangeEnvironmentActivity openEnvironmentScreen() throws Exception {
        // With lazy loading, this call creates the Application after startBackend has written its
        // settings.
        RuntimeEnvironment.getApplication();
        LoginActivity login = AccountSteps.startToLogin();
        login.findViewById(R.id.tv_change_env).performClick();
        return (ChangeEnvironmentActivity) AppRun.openNext(login);
    }

    @Test
    public void theChosenEnvironmentIsStoredAndTheClientsFollowIt() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            ChangeEnvironmentActivity change = openEnvironmentScreen();
            // No settle follows, so every value checked below must be set by the click itself.
            change.findViewById(R.id.bt_uat).performClick();

            UserConfig user = UserConfig.getInstance();
            assertEquals("https://uat-openapi.logistics.example", user.getDebug_base_url());
            assertEquals("https://uat-web.logistics.example", user.getWebUrlHost());
            assertEquals("https://uat-upfile.logistics.example", user.getUpFileUrl());
            BaseApplication app = BaseApplication.getInstance();
            assertEquals("https://uat-openapi.logistics.example", app.getBaseUrl());
            assertEquals("https://uat-web.logistics.example", app.getWebUrlHost());
            assertEquals("https://uat-openapi.logistics.example", ViseHttp.CONFIG().getBaseUrl());
            // GlobalUser holds the host without a scheme, while the other clients hold full URLs.
            assertEquals("uat-openapi.logistics.example", GlobalUser.INSTANCE.getCurrentSelectEnvironment());
            assertEquals("https://uat-openapi.logistics.example", EnvmentManger.INSTANCE.getCurreentHttpUrl());
        } finally {
            // Runs even after a failed assertion, so the chosen environment does not carry into
            // the next test.
            AccountSteps.stop(server);
        }
    }

    @Test
    public void aTypedHostIsStoredOnConfirm() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            ChangeEnvironmentActivity change = openEnvironmentScreen();
            ((EditText) change.findViewById(R.id.et_input_url)).setText("https://dev-web.logistics.example");
            // Confirming a typed URL changes only the web host; the API base stays on the SIT
            // address, as the checks below show.
            change.findViewById(R.id.bt_confirm).performClick();

            UserConfig user = UserConfig.getInstance();
            assertEquals("https://dev-web.logistics.example", user.getWebUrlHost());
            assertEquals("https://sit-openapi.logistics.example", user.getDebug_base_url());
            assertEquals("https://dev-web.logistics.example", BaseApplication.getInstance().getWebUrlHost());
            assertEquals("https://sit-openapi.logistics.example", ViseHttp.CONFIG().getBaseUrl());
        } finally {
            AccountSteps.stop(server);
        }
    }
}
