/*
 * Drives the driver app end to end under Robolectric against a seeded local backend. It covers
 * logging in with a choice of tenant, switching tenant from Home, reading the Mine tab, and the
 * safety-notice signing screen. Each test starts a BackendServer, either directly or through
 * HomeSeed with an edit to the seed JSON, and stops it in finally, so a failing assertion never
 * leaves a server running into the next test. AppRun.settle follows every click that sends a
 * request, so replies and the UI updates they cause are applied before views or UserConfig are
 * read. The sign tests share startWithAnUnsignedDriver and signScreenAfterLogIn to reach
 * SJSignActivity.
 */
package com.calrato.logistics.driver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.activity.LoginActivity;
import com.calrato.logistics.driver.activity.SJSignActivity;
import com.calrato.logistics.driver.dialog.ChrooseDialog;
import com.calrato.logistics.driver.model.MyInfoBeanV2;
import com.calrato.logistics.driver.netservice.NetService;
import com.calrato.logistics.driver.utils.UserConfig;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** Switching tenant from Home, the Mine tab's profile and rows, and signing the safety notice. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TenantAndProfileTest {

    /**
     * Returns the current text of the view with this id under root; the id must resolve to a
     * TextView in that tree, otherwise the cast or the getText call throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void switchingTenantFromHomeStoresTheNewTokenAndTheHomeThatFollowsIsTheLogisticsOne() throws Exception {
        // Without the switch gateway, a driver with two tenants switches between them on Home.
        BackendServer server = HomeSeed.startWith("seed.json",
                seed -> seed.getAsJsonObject("settings").addProperty("switchGateWay", false));
        // The try/finally stops the server even when an assertion fails, so the next test can
        // start its own backend.
        try {
            // The login goes through LoginActivity by hand rather than AppRun.logIn because this
            // driver has two tenants, and the test has to answer the tenant-choice dialog that
            // appears after the login click.
            Activity login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            ((CheckBox) login.findViewById(R.id.ck_user_agreement)).setChecked(true);
            login.findViewById(R.id.tv_sms).performClick();
            ((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
            ((EditText) login.findViewById(R.id.et_psw)).setText("Lhl@123456");
            login.findViewById(R.id.tv_login).performClick();
            AppRun.settle();
            // The latest dialog is read only after settle, because the tenant list is shown once
            // the login reply has been handled.
            Dialog tenants = ShadowDialog.getLatestDialog();
            assertTrue(tenants instanceof ChrooseDialog);
            tenants.findViewById(R.id.tv_dialog_confirm).performClick(); // the first: 示例运输 (TMS)
            AppRun.settle();
            // openNext returns the activity that LoginActivity started after the tenant was
            // confirmed.
            MainActivity main = (MainActivity) AppRun.openNext(login);

            View home = main.getHomeFragment().requireView();
            // Home shows the tenant bar with the current tenant's name and a switch link, since
            // this driver has more than one tenant.
            assertEquals(View.VISIBLE, home.findViewById(R.id.cl_changeTencentInfo).getVisibility());
            assertEquals("当前登录：示例运输", text(home, R.id.tv_currentTencentCode));
            assertEquals(View.VISIBLE, home.findViewById(R.id.tv_currentTencentCode_change).getVisibility());
            // The other tenant has an open work order: the tip shows.
            assertEquals(View.VISIBLE, home.findViewById(R.id.tv_currentTencentCode_change_tip).getVisibility());

            // The token is captured before the switch so the next assertions can prove that the
            // switch stored a new token rather than keeping the old one.
            String tmsToken = UserConfig.getInstance().getAccessToken();
            home.findViewById(R.id.tv_currentTencentCode_change).performClick();
            AppRun.settle();
            // A successful switch leaves three traces: the new tenant code in UserConfig, a
            // different access token, and the NetService flag that selects the logistics service.
            assertEquals("LHL00000", UserConfig.getInstance().getTenantCode());
            assertNotEquals(tmsToken, UserConfig.getInstance().getAccessToken());
            assertTrue(NetService.isNeedChangeLHLService());

            // The Home that follows: the logistics tenant's menu and counters, with the new token.
            MainActivity after = (MainActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            // A new MainActivity is opened instead of reusing main, so the Home under test is
            // built from scratch with the switched tenant and token.
            HomeFragment lhlHome = after.getHomeFragment();
            View root = lhlHome.requireView();
            assertEquals("当前登录：示例物流", text(root, R.id.tv_currentTencentCode));
            assertEquals(View.VISIBLE, root.findViewById(R.id.logistic_order).getVisibility());
            // The logistics Home has eight entries; entry 0 is the logistics-order tile whose
            // count comes from toPickedNum, and entry 2 counts the unsigned receipts, both 2 in
            // this seed.
            assertEquals(8, lhlHome.getHomeAppModelList().size());
            assertEquals("物流订单", lhlHome.getHomeAppModelList().get(0).title);
            assertEquals(2, lhlHome.getHomeAppModelList().get(0).count); // toPickedNum
            assertEquals(2, lhlHome.getHomeAppModelList().get(2).count); // receipts not signed
            assertEquals("2", text(root, R.id.tip_message_count));

            // Mine: the driver rows and the vehicle rows of the first car (with trailer).
            ((BottomNavigationView) after.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.tab_four);
            // settle lets the Mine tab's request fill the adapter before its rows are read.
            AppRun.settle();
            // The row keys are collected into a list so that a failed assertion prints every key
            // that was actually shown.
            List<String> keys = new ArrayList<>();
            for (MyInfoBeanV2 row : after.getMineFragment().getMyInfoListAdapterV2().getData()) {
                keys.add(row.key);
            }
            assertTrue(keys.toString(), keys.contains("驾驶证信息") && keys.contains("车辆信息")
                    && keys.contains("挂车行驶证") && keys.contains("挂靠&声明") && keys.contains("咨询投诉建议"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void mineTabShowsTheProfileWithMaskedNumbers() throws Exception {
        // The default seed, with a single TMS tenant, so AppRun.logIn can go straight to
        // MainActivity without a tenant choice.
        BackendServer server = AppRun.startBackend();
        try {
            MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
            ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.tab_four);
            // settle lets the profile request fill the Mine views before they are read.
            AppRun.settle();
            View mine = main.getMineFragment().requireView();
            assertEquals("张师傅", text(mine, R.id.tv_user_name));
            assertEquals("SJ13800000001", text(mine, R.id.tv_account));
            // The phone keeps its first three and last four digits with four stars between them;
            // the ID card keeps three digits at each end with five stars between.
            assertEquals("138****0001", text(mine, R.id.tv_phone));
            assertEquals("310*****234", text(mine, R.id.tv_id_card));
            // A TMS tenant without the logistics service: no info rows.
            assertEquals(View.GONE, mine.findViewById(R.id.rv_list).getVisibility());
        } finally {
            server.stop();
        }
    }

    /** The seeded drivers, none of whom has signed the safety notice. */
    private static BackendServer startWithAnUnsignedDriver() throws Exception {
        // Every seeded driver gets signStatus "0", so whichever driver logs in, the main screen
        // goes on to start the sign screen.
        return HomeSeed.startWith("seed-home.json", seed -> {
            for (JsonElement driver : seed.getAsJsonArray("drivers")) {
                driver.getAsJsonObject().addProperty("signStatus", "0");
            }
        });
    }

    /** Logs in; returns the intent of the safety-notice screen that the main screen starts. */
    private static Intent signScreenAfterLogIn() throws Exception {
        // Drains the main screen's queue of started intents and skips the others until the first
        // SJSignActivity intent; if that screen was never started, the loop ends on null and null
        // is returned.
        MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !SJSignActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void anUnsignedDriverIsSentToSignTheSafetyNoticeAfterTheCountdown() throws Exception {
        BackendServer server = startWithAnUnsignedDriver();
        try {
            // The sign screen opens with a countdown, and the button label ends in the seconds
            // marker while the countdown runs.
            SJSignActivity sign = (SJSignActivity) AppRun.open(signScreenAfterLogIn());
            TextView go = sign.findViewById(R.id.tv_gotosign);
            assertTrue(go.getText().toString().endsWith("秒"));
            go.performClick(); // too early: nothing is asked
            AppRun.settle();
            // No activity was started, so the early click neither fetched nor opened a link.
            assertEquals(null, shadowOf(sign).getNextStartedActivity());

            // Advancing the main looper's clock by 11 seconds runs the countdown to its end; the
            // button label then changes to the sign prompt.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals("去签约", go.getText().toString());
            go.performClick();
            AppRun.settle();
            // The click after the countdown asks the server for the link and opens it with
            // ACTION_VIEW; the URL carries the seeded driver's uuid.
            Intent browser = shadowOf(sign).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString(), browser.getDataString().contains("/e-sign/#/safetyNotice?driverUuid=DRV0001"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void afterTheCountdownTheSignButtonStillAsksForTheLinkWhenTheScreenComesBack() throws Exception {
        BackendServer server = startWithAnUnsignedDriver();
        try {
            // The screen is built through an ActivityController so the test can take it through
            // its lifecycle by hand after the countdown.
            ActivityController<SJSignActivity> screen = Robolectric.buildActivity(SJSignActivity.class, signScreenAfterLogIn()).setup();
            AppRun.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            // A full stop-and-restart after the countdown has ended: the button must still fetch
            // and open the link when the screen returns to the foreground.
            screen.pause().stop().restart().start().resume();
            AppRun.settle();

            SJSignActivity sign = screen.get();
            TextView go = sign.findViewById(R.id.tv_gotosign);
            assertEquals("去签约", go.getText().toString());
            go.performClick();
            AppRun.settle();
            Intent browser = shadowOf(sign).getNextStartedActivity();
            // A null intent here means the click after the restart did nothing.
            assertNotNull("no link was asked for and opened", browser);
            assertTrue(browser.getDataString(), browser.getDataString().contains("/e-sign/#/safetyNotice?driverUuid=DRV0001"));
        } finally {
            server.stop();
        }
    }
}
