/*
 * Steps the account tests call in order: startBackend at the start of a test, stop in its finally
 * block, and screen steps in between. The start and stop helpers drop UserConfig's cached
 * singleton around AppRun's setup, so one test's token never reaches the next. The navigation
 * helpers build activities, tap through the privacy dialog and the Mine tab, and pick the next
 * started intent of a wanted type. type, tick, tap and toast wrap views found by id; tap settles
 * after every click.
 */
package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrato.logistics.driver.AppRun;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.dialog.PrivacyPolicyDialog;
import com.calrato.logistics.driver.utils.UserConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.server.BackendServer;

/** Steps the account tests share: the app's start, typing, the text of the app's own toasts. */
final class AccountSteps {

    private AccountSteps() {
    }

    /**
     * AppRun.startBackend, after dropping the UserConfig instance too: it caches the access token
     * and adAccount of an earlier test in its fields.
     */
    static BackendServer startBackend() throws Exception {
        // Drops the instance before AppRun also clears context and preferences, so nothing from an
        // earlier test survives into the new Application.
        forgetUser();
        return AppRun.startBackend();
    }

    /**
     * Stops the server and ends the session, so no later test starts with it: the app's threads
     * (the websocket's reconnects) may still make a UserConfig instance from this test's
     * preferences, which then caches their token.
     */
    static void stop(BackendServer server) throws Exception {
        server.stop();
        // Ends the session through the instance getInstance returns before the cached references
        // are dropped below.
        UserConfig.getInstance().clear();
        forgetUser();
        // Also resets RxBus, so subscriptions of this test's screens do not receive the next
        // test's events.
        AppRun.forgetCachedPreferences();
    }

    private static void forgetUser() throws Exception {
        // Resets only mUserConfig; AppRun.forgetCachedPreferences resets context and preferences
        // as well.
        Field field = UserConfig.class.getDeclaredField("mUserConfig");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A first start from the manifest's launcher intent: privacy consent agreed, the login screen it opens. */
    static LoginActivity startToLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Built directly, without AppRun.open, so no settle runs before the dialog is read.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // The cast assumes the latest dialog is the privacy dialog of a first start; if no dialog
        // showed, the next line throws.
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_confirm).performClick();
        return (LoginActivity) AppRun.openNext(launch);
    }

    /** The next screen started (from anywhere) that is of the type, skipping others; null when none. */
    static Intent nextStarted(Class<? extends Activity> type) {
        Intent next;
        // Each call takes one intent off the application shadow's queue, so intents of other types
        // ahead of the match are discarded.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Logged in as 13800000001, the Mine tab's settings screen. */
    static SettingActivity logInToSettings() throws Exception {
        Activity main = AppRun.logIn("13800000001", "Driver@123");
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.tab_four);
        AppRun.settle();
        main.findViewById(R.id.img_setting).performClick();
        // Searched among all intents the application started, skipping any other screens opened
        // after login.
        Intent settings = nextStarted(SettingActivity.class);
        assertNotNull("the Mine tab opened no settings", settings);
        return (SettingActivity) AppRun.open(settings);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tick(Activity activity) {
        ((CheckBox) activity.findViewById(R.id.ck_user_agreement)).setChecked(true);
    }

    /**
     * Every tap is followed by settle, so the server answer and any toast are in place when the
     * test checks them.
     */
    static void tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        AppRun.settle();
    }

    /** The text of the toast shown last (ToastUtil and XToastUtils show it in their own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast shown", toast);
        // The toast uses its own view with the text in a TextView of id text; a toast without such
        // a view makes this line throw.
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
