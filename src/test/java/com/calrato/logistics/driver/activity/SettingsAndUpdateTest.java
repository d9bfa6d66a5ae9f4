/*
 * Tests settings reached from the Mine tab, the version check with its APK download, and the
 * maintenance notice. Each test starts a stub backend, either the default one or one whose JSON
 * seed it edits through HomeSeed.startWith, and stops it in finally. openSettings walks the bottom
 * navigation to the settings screen. shown finds a dialog of a given type among all dialogs shown,
 * since the one wanted is not always the latest. The font test also checks that the stored scale
 * reaches the configuration of screens started afterwards.
 */
package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.dialog.TipsDialog;
import com.calrato.logistics.driver.dialog.UpdataDialog;
import com.calrato.logistics.driver.dialog.VersionControllDialog;
import com.calrato.logistics.driver.fragment.HomeSeed;
import com.calrato.logistics.driver.update.UpdateActivity;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.logistics.driver.widget.fontsliderbar.FontSliderBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.server.BackendServer;

/** Settings (from the Mine tab), the version check with the APK download, and the maintenance notice. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsAndUpdateTest {

    /**
     * Selects the fourth tab and settles so the Mine fragment has a view. requireView throws if it
     * has none, so the settle must come before the click.
     */
    private static Activity openSettings(MainActivity main) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.tab_four);
        AppRun.settle();
        main.getMineFragment().requireView().findViewById(R.id.img_setting).performClick();
        // Returns the activity the settings icon started on the main screen.
        return AppRun.openNext(main);
    }

    /**
     * Searches every dialog shown so far and returns the first of the type that is still showing.
     * This matters when a later dialog of another type is the latest one. Fails with an
     * AssertionError when none matches.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    @Test
    public void settingsOpenTheirPagesAndTheFontSizeRecreatesTheAppWithTheNewScale() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
            Activity settings = openSettings(main);
            // The about row shows the installed version, which the test expects as V2.1.0 against
            // the default seed.
            assertEquals("V2.1.0", ((TextView) settings.findViewById(R.id.tv_version_name)).getText().toString());

            settings.findViewById(R.id.ll_clear_cache).performClick();
            TipsDialog clear = shown(TipsDialog.class);
            clear.findViewById(R.id.bt_confirm).performClick();
            AppRun.settle();
            // Confirming the clear-cache prompt closes it once the posted work has run.
            assertTrue(!clear.isShowing());

            settings.findViewById(R.id.ll_icp).performClick();
            // getNextStartedActivity takes the intent off the queue, so each click below is
            // checked against its own start.
            assertEquals("https://beian.miit.gov.cn/", shadowOf(settings).getNextStartedActivity().getStringExtra("webview_url_extra"));
            settings.findViewById(R.id.tv_help).performClick();
            assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            settings.findViewById(R.id.tv_agument_mana).performClick();
            Activity privacy = AppRun.openNext(settings);
            privacy.findViewById(R.id.rl_Permissions).performClick();
            assertEquals(PermissionsManagerActivity.class.getName(), AppRun.openNext(privacy).getClass().getName());

            settings.findViewById(R.id.tv_text_style).performClick();
            Activity font = AppRun.openNext(settings);
            ((FontSliderBar) font.findViewById(R.id.fontSliderBar)).setThumbIndex(3).applay();
            // Leaving the font screen with the back key is what applies the chosen size, so the
            // asserts come after this key press.
            font.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AppRun.settle();
            // Runs main-looper tasks posted with delays of up to 300 ms, so delayed work from the
            // back press has run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            assertEquals(12f, UserConfig.getInstance().getFontSizeScale(), 0f);
            assertTrue(font.isFinishing());
            // Every screen that starts now (as the recreated ones) takes the scale 1.2.
            Activity reopened = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
            assertEquals(1.2f, reopened.getResources().getConfiguration().fontScale, 0.001f);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNewerReleaseIsOfferedAndItsApkDownloadsFromTheServer() throws Exception {
        // Seeds a second release by deep-copying the first versions entry and raising it to 2200 /
        // 2.2.0. The copy leaves the original entry unchanged, so the installed version stays
        // listed and the new one is newer.
        BackendServer server = HomeSeed.startWith("seed.json", seed -> {
            JsonObject release = seed.getAsJsonArray("versions").get(0).getAsJsonObject().deepCopy();
            release.addProperty("version", 2200);
            release.addProperty("versionName", "2.2.0");
            release.addProperty("descInfo", "新增消息分页");
            release.addProperty("apkUrl", "/app-download/sjb.apk");
            seed.getAsJsonArray("versions").add(release);
        });
        try {
            MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
            // Logging in runs the version check, which offers the newer release with its descInfo
            // as the message.
            VersionControllDialog offer = shown(VersionControllDialog.class);
            assertEquals("新增消息分页", ((TextView) offer.findViewById(R.id.tv_message)).getText().toString());
            // Settings' about row shows the newer version.
            Activity settings = openSettings(main);
            assertEquals("2.2.0", ((TextView) settings.findViewById(R.id.tv_version_name)).getText().toString());

            offer.findViewById(R.id.bt_confirm).performClick();
            AppRun.settle();
            // Confirming the offer shows the download dialog. Its config_btn being visible shows
            // the download has ended.
            UpdataDialog download = shown(UpdataDialog.class);
            assertEquals(View.VISIBLE, download.findViewById(R.id.config_btn).getVisibility());
            // The file name comes from the last segment of apkUrl, /app-download/sjb.apk, in the
            // app's external Download folder.
            File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "sjb.apk");
            assertTrue(apk + " downloaded", apk.length() > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void anOpenMaintenanceWindowShowsTheMaintenanceScreen() throws Exception {
        // The window is formatted to the minute. Start is an hour (3_600_000 ms) before the same
        // now and end an hour after, so the current time lies inside it.
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long now = System.currentTimeMillis();
        BackendServer server = HomeSeed.startWith("seed-home.json", seed -> {
            seed.getAsJsonObject("maintenance").addProperty("startTime", minutes.format(new Date(now - 3_600_000)));
            seed.getAsJsonObject("maintenance").addProperty("endTime", minutes.format(new Date(now + 3_600_000)));
        });
        try {
            Activity login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            // Ticking the agreement checks the version and the upgrade configuration.
            ((android.widget.CheckBox) login.findViewById(R.id.ck_user_agreement)).setChecked(true);
            AppRun.settle();
            // Ticking the box leads to UpdateActivity, not the home screen, while the window is
            // open.
            Intent next = shadowOf(login).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
            Activity notice = AppRun.open(next);
            assertEquals("系统维护通知", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("服务器升级", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
            assertTrue(!notice.isFinishing());
        } finally {
            server.stop();
        }
    }
}
