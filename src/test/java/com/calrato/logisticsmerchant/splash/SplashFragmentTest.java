/*
 * Logs in as the LHL driver against the backend from stubs.server, opens SplashFragment through
 * MerchantModel from the main screen, and checks that the host shows that page with its view on
 * screen.
 */
package com.calrato.logisticsmerchant.splash;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logisticsmerchant.MerchantFragmentActivity;
import com.calrato.logisticsmerchant.MerchantRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.BackendServer;

/** The merchant splash page opens in the merchant host as MerchantModel starts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashFragmentTest {

    /**
     * Clears the cached user after each test so the next Application starts logged out.
     */
    @After
    public void forgetUser() throws Exception {
        MerchantRun.forgetUser();
    }

    @Test
    public void theSplashPageOpensInTheHost() throws Exception {
        // Each test starts its own server and stops it in finally, even when an assertion fails.
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openPage(main, SplashFragment.class);
            assertTrue(host.getCurrentFragment() instanceof SplashFragment);
            assertTrue(host.getCurrentFragment().requireView().isShown());
        } finally {
            server.stop();
        }
    }
}
