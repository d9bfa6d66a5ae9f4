/*
 * Runs the location features against a local backend. SdkTest drives the freight-location SDK
 * tasks per shipping note, the timer uploads a phone fix and the server's reply is shown as a
 * DialogTipActivity tip, Home opens a provider choice that is stored in UserConfig, and a prompt
 * appears when location permission is missing. startWithLocation uses reflection to reset static
 * singletons and SDK state that otherwise survive between tests in the same JVM, then grants the
 * location permissions. It must run before logging in so the app builds fresh instances with this
 * test's Application. The permission test skips it, so nothing is granted there.
 */
package com.calrato.logistics.driver.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.activity.ChangeLocationTypeActivity;
import com.calrato.logistics.driver.activity.DialogTipActivity;
import com.calrato.logistics.driver.utils.UserConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stubs.server.BackendServer;

/**
 * Jobs 18–21: the freight-location SDK tasks (driven through SdkTest), the periodic phone
 * location with its tip, the choice of location provider and the location-permission prompt.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReportLocationManagerTest {

    /**
     * Every test must assign this before it ends, because the teardown calls stop on it.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The reset and the permission grant come before the login so the app's location objects are
     * created fresh and with permission already held.
     */
    private Activity logInWithLocation() throws Exception {
        startWithLocation();
        return AppRun.logIn("13800000001", "Driver@123");
    }

    private Application startWithLocation() throws Exception {
        server = AppRun.startBackend();
        // These singletons keep the Application (and so the LocationManager) of the test that made them.
        forget(com.calrato.logistics.driver.map.MapLocationForNative.class, "singleInstance");
        forget(com.tencent.map.geolocation.TencentLocationManager.class, "instance");
        // The order tasks of an earlier test live on in ReportLocationManager's instance (its timer
        // runs them) and the shipping notes it started in the SDK: each test starts with none, as a
        // new process does.
        java.lang.reflect.Field manager = ReportLocationManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        // The old instance's Timer is cancelled before the reference is dropped, because dropping
        // the reference does not stop the Timer's thread, which would keep running an earlier
        // test's order tasks.
        if (manager.get(null) != null) {
            java.lang.reflect.Field timer = ReportLocationManager.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((java.util.Timer) timer.get(manager.get(null))).cancel();
        }
        forget(ReportLocationManager.class, "sInstance");
        // The SDK's static map of started shipping notes is emptied in place, so notes from an
        // earlier test do not appear in the task list.
        java.lang.reflect.Field notes = com.hdgq.locationlib.LocationOpenApi.class.getDeclaredField("STATES");
        notes.setAccessible(true);
        ((java.util.Map<?, ?>) notes.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted, so the permission prompt covered by the last
        // test does not appear here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    /**
     * Sets a static field to null through reflection; it throws NoSuchFieldException if the field
     * does not exist.
     */
    private static void forget(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void sdkTestRunsTheServersCommandsPerShippingNote() throws Exception {
        Activity main = logInWithLocation();
        Activity sdk = AppRun.open(new Intent(main, SdkTest.class));
        TextView tasks = sdk.findViewById(R.id.tv_allMessage);
        // The task list shows the empty-list text before any start.
        assertEquals("没有任务", tasks.getText().toString());

        // TH0001 is running: started, a timer kept; TH0003 is done: stopped, its timer dropped.
        sdk.findViewById(R.id.tv_start).performClick();
        // Settle, then a 5-second advance of the looper clock to run delayed work, then settle
        // again so the SDK calls and the replies they trigger have all completed before the task
        // list is read.
        AppRun.settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppRun.settle();
        sdk.findViewById(R.id.tv_getAll).performClick();
        String listed = tasks.getText().toString();
        // The running note TH0001 is listed with its 60000 ms interval, and the finished TH0003
        // has no task left.
        assertTrue(listed, listed.contains("orderUuid:TH0001 interval:60000"));
        assertFalse(listed, listed.contains("TH0003"));

        // The server now has TH0001 started: the next run sends its position, keeping one timer.
        sdk.findViewById(R.id.tv_start).performClick();
        AppRun.settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        sdk.findViewById(R.id.tv_getAll).performClick();
        // Counts the tasks as the number of "orderUuid:" markers: "orderUuid:TH0001
        // interval:60000" splits into two parts, 2 − 1 = 1, so the second start kept a single
        // timer for TH0001.
        assertEquals(1, tasks.getText().toString().split("orderUuid:").length - 1);

        // Stop removes every task, which brings back the empty-list text.
        sdk.findViewById(R.id.tv_stop).performClick();
        sdk.findViewById(R.id.tv_getAll).performClick();
        assertEquals("没有任务", tasks.getText().toString());
    }

    @Test
    public void phoneFixIsUploadedOnTheTimerAndTheServersTipIsShown() throws Exception {
        // Only the reset and the permission grant are done here, so the GPS fix can be set before
        // the login starts the location work.
        Application app = startWithLocation();
        // The phone has a GPS fix at the seeded clock point; the server's config: reporting on.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and the fix carries the current wall-clock time and
        // elapsed-realtime time, so it is not treated as stale.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        Activity main = AppRun.logIn("13800000001", "Driver@123");

        // The timer's first run, 1 s after the config came back, takes a fix and uploads it.
        Thread.sleep(1500);
        // The sleep before this uses real time because the report timer is a java.util.Timer on
        // its own thread, which the looper clock does not advance; settle then applies the
        // upload's reply.
        AppRun.settle();
        // Skips other activities started by the main screen until the tip screen's intent; a null
        // result fails the next assertion.
        Intent tip;
        do {
            tip = shadowOf(main).getNextStartedActivity();
        } while (tip != null && !DialogTipActivity.class.getName().equals(tip.getComponent().getClassName()));
        assertNotNull(tip);
        // The tip screen shows the message text that the server returned for the upload.
        Activity dialog = AppRun.open(tip);
        assertEquals("已到达上海浦东仓，打卡成功",
                ((TextView) dialog.findViewById(com.library.R.id.tv_message)).getText().toString());
    }

    @Test
    public void homeOpensTheProviderChoiceAndItIsStored() throws Exception {
        Activity main = logInWithLocation();
        main.findViewById(R.id.tv_change_location).performClick();
        // The click on Home starts the provider-choice screen, which openNext opens.
        Activity choose = AppRun.openNext(main);
        // The server's map config has AMap switched off.
        assertEquals(View.GONE, choose.findViewById(R.id.rl_gaode_location).getVisibility());
        // Choosing the Tencent provider stores type 2 and closes the choice screen.
        choose.findViewById(R.id.rl_tencent_location).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(2, UserConfig.getInstance().getMapLocationType());

    }

    @Test
    public void withoutPermissionThePromptAsksForItOrIsTurnedOff() throws Exception {
        // No startWithLocation here, so no location permission has been granted and the prompt
        // appears after login.
        server = AppRun.startBackend();
        Activity main = AppRun.logIn("13800000001", "Driver@123");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt.findViewById(R.id.cb_setting));
        // Confirming dismisses the prompt and requests the permissions, with fine location first.
        prompt.findViewById(R.id.bt_confirm).performClick();
        assertFalse(prompt.isShowing());
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        // "Don't ask again" ticked: the next start shows no prompt.
        ((CheckBox) prompt.findViewById(R.id.cb_setting)).setChecked(true);
        // Ticking the checkbox stores the do-not-ask flag at once, without any button being
        // pressed.
        assertTrue(UserConfig.getInstance().isTipLocationPermiss());
        AppRun.open(new Intent(main, com.calrato.logistics.driver.MainActivity.class));
        Dialog latest = ShadowDialog.getLatestDialog();
        // Reopening the main screen must not show a new prompt: the latest dialog is the old one,
        // no dialog at all, or a dialog without the checkbox.
        assertTrue(latest == prompt || latest == null || latest.findViewById(R.id.cb_setting) == null);
    }
}
