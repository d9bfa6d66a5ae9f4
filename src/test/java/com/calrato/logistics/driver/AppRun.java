/*
 * Prepares a Robolectric run of the app against a local backend server, then drives its screens.
 * startBackend first clears the statics that UserConfig and RxBus keep, starts the server and
 * writes two preference XML files into the app's data directory, so the Application reads the
 * server's address when it starts. open, openNext and logIn build activities with Robolectric and
 * call settle, so server answers and their main-looper callbacks have finished before the caller
 * looks at the screen. logIn chains these steps: open the login screen, fill it in, tap, settle,
 * then open whatever screen it started.
 */
package com.calrato.logistics.driver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calrato.logistics.driver.activity.LoginActivity;
import com.calrato.logistics.driver.utils.RxBus;
import com.calrato.logistics.driver.utils.UserConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.server.BackendServer;

/**
 * Test helper: runs the app against the stand-in backend. {@link #startBackend()} must come before
 * the app's Application starts (test classes use @LazyApplication(ON)): it starts the server and
 * writes the app's own environment settings — the "user" preferences debugBaseUrl / urlHost /
 * imageApiUrl / upFileUrl (driver clients) and the KV (MMKV) environment hosts that
 * EnvmentManger.changeEvn stores (merchant client and websocket) — pointing at it.
 */
public final class AppRun {

    /**
     * Keys written to user.xml, each holding the full base URL without a trailing slash.
     */
    private static final String[] URL_KEYS = {"debugBaseUrl", "urlHost", "imageApiUrl", "upFileUrl"};
    /**
     * Keys written to the KV preferences file, each holding only the host, with the http scheme
     * removed.
     */
    private static final String[] KV_HOST_KEYS = {"currentSelectEnvironmentHost", "currentSelectH5EnvironmentHost"};

    private AppRun() {
    }

    public static BackendServer startBackend() throws Exception {
        // Runs before the files are written, so UserConfig rereads the new preferences instead of
        // an earlier test's cached ones.
        forgetCachedPreferences();
        BackendServer server = BackendServer.start(0);
        String baseUrl = server.getBaseUrl().replaceAll("/$", "");
        String host = baseUrl.replaceFirst("^http://", "");
        String packageName = R.class.getPackage().getName(); // the manifest package
        // The code relies on this package-named temp directory being the app's data directory, so
        // shared_prefs placed in it are found when the app opens its preferences.
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(packageName + "-dataDir");
        Path prefs = Files.createDirectories(dataDir.resolve("shared_prefs"));
        writePrefs(prefs.resolve("user.xml"), URL_KEYS, baseUrl);
        writePrefs(prefs.resolve("mmkv_mmkv.default.xml"), KV_HOST_KEYS, host);
        return server;
    }

    /**
     * UserConfig keeps the first test's Application and preferences in statics, and RxBus the
     * subscriptions of earlier tests' screens (never destroyed): each test starts on its own.
     */
    public static void forgetCachedPreferences() throws Exception {
        // Nulling these private statics makes UserConfig rebuild them from the next Application
        // and preferences; getDeclaredField throws if any of the names no longer exists.
        for (String name : new String[] {"context", "preferences", "mUserConfig"}) {
            Field field = UserConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The singleton sits in the nested class RxBus$RxBusHolder, and replacing it with a fresh
        // instance from the private constructor drops every subscription made so far.
        Field bus = Class.forName(RxBus.class.getName() + "$RxBusHolder").getDeclaredField("instance");
        bus.setAccessible(true);
        Constructor<RxBus> create = RxBus.class.getDeclaredConstructor();
        create.setAccessible(true);
        bus.set(null, create.newInstance());
    }

    private static void writePrefs(Path file, String[] keys, String value) throws Exception {
        // Uses the SharedPreferences XML layout: one string entry per key, all with the same
        // value.
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (String key : keys) {
            xml.append("    <string name=\"").append(key).append("\">").append(value).append("</string>\n");
        }
        // Files.write replaces an existing file, so settings from an earlier run are overwritten.
        Files.write(file, xml.append("</map>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the server's answers come back and their callbacks run on the main looper. */
    public static void settle() throws InterruptedException {
        // Fifteen rounds of idling with 80 ms sleeps give background network threads about 1.2 s
        // to post their results; the final idle runs whatever the last sleep let arrive.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(80);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity the intent names, then settles. */
    public static Activity open(Intent intent) throws Exception {
        // The class is loaded by the component's name, so the intent must name an explicit
        // component; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the screen is fully shown
        // before settle.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen the activity started last, opened; fails when it started none. */
    public static Activity openNext(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
        // the next intent or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
        return open(next);
    }

    /**
     * Logs in on LoginActivity in password mode, as a driver with one tenant does (agreement
     * ticked, phone and password typed, login tapped), and returns the screen it opens.
     */
    public static Activity logIn(String phone, String password) throws Exception {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((CheckBox) login.findViewById(R.id.ck_user_agreement)).setChecked(true);
        // This tap puts the screen into password mode before the phone and password fields are
        // filled.
        login.findViewById(R.id.tv_sms).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // Lets the login request reach the server and its answer start the next screen before that
        // screen is looked up.
        settle();
        return openNext(login);
    }
}
