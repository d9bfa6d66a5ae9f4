/*
 * Exercises a lock's details screen and the user passwords stored on it. Each test logs in against
 * the stub backend with a fresh BluetoothHelper and Bluetooth switched on. openLock reaches the
 * screen through the environment screen's lock test and the full list of three locks. Adding a
 * user makes the app connect to the advertising FakeLock and write every password the server lists
 * that the lock lacks, and deleting one removes it on the lock. The second test never creates a
 * FakeLock, so only the checks the screen makes before any Bluetooth work can pass.
 */
package com.talvelor.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.CameraInit;
import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.activity.ChangeEnvironmentActivity;
import com.calrato.wps.R;
import com.talvelor.FakeLock;
import com.talvelor.list.LockListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.server.BackendServer;

/**
 * Job 2, a lock's details and its user passwords: from the environment screen's lock test, the
 * full lock list, a lock's screen; adding and deleting a password syncs the lock over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1280dp") // a tall phone: the lock and all its passwords on screen
public class LockDetailsActivityTest {

    private BackendServer server;
    private Activity main;

    @Before
    public void logIn() throws Exception {
        // The backend must be running before logIn, which talks to it.
        server = AppRun.startBackend();
        // Reset before Bluetooth is switched on, so the new helper starts from the enabled adapter
        // and does not reuse a timer from an earlier test.
        FakeLock.forgetBluetoothHelper();
        FakeLock.bluetoothOn(RuntimeEnvironment.getApplication());
        main = AppRun.logIn("13800000001", "Driver@123");
        // The wps clients keep the base URL of an earlier test's server in statics.
        CameraInit.getInstance().changeEvn();
    }

    @After
    public void stop() throws Exception {
        // Stopping the helper's timer here keeps its retries from toasting into the next test.
        FakeLock.forgetBluetoothHelper();
        server.stop();
    }

    /** The environment screen's lock test → all of the tenant's locks → the lock's screen. */
    private LockDetailsActivity openLock(String deviceNo) throws Exception {
        Activity environment = AppRun.open(new Intent(main, ChangeEnvironmentActivity.class));
        environment.findViewById(com.calrato.logistics.driver.R.id.test_file_blue_lock).performClick();
        // The environment screen lists every lock of the tenant, three in the stub data, not just
        // one warehouse's locks.
        LockListActivity list = (LockListActivity) AppRun.openNext(environment);
        FakeLock.layOut();
        assertEquals("数量:3", FakeLock.text(list, R.id.tv_tip));
        // Rows are matched on the device number shown in the title view, so this fails with an
        // AssertionError if the list lacks that lock.
        FakeLock.row(list, R.id.tv_dialog_messagetitle, deviceNo).performClick();
        LockDetailsActivity details = (LockDetailsActivity) AppRun.openNext(list);
        FakeLock.layOut();
        return details;
    }

    @Test
    public void addingAndDeletingAUserPasswordSyncsTheLock() throws Exception {
        FakeLock lock = new FakeLock("C8:FD:19:A2:B3:01").advertise();
        // The lock starts holding users 1 and 2, while the server also lists user 3, which is why
        // the screen shows three users before anything is added.
        lock.passwords.put(1, "880011");
        lock.passwords.put(2, "135790");
        LockDetailsActivity details = openLock("LOCK-SH-01");

        assertEquals("LOCK-SH-01", FakeLock.text(details, R.id.tv_dialog_messagetitle));
        org.junit.Assert.assertNull(details.getSupportActionBar()); // the screen draws its own title bar
        assertEquals("C8:FD:19:A2:B3:01", FakeLock.text(details, R.id.tv_address));
        // The list shows the server's users, not the lock's; user 3 exists on the server but not
        // yet on the lock.
        assertEquals(Arrays.asList("1", "2", "3"), FakeLock.column(details, R.id.tv_user_id));

        details.findViewById(R.id.tv_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_user_id)).setText("4");
        ((EditText) add.findViewById(R.id.et_user_pwd)).setText("112233");
        add.findViewById(R.id.tv_dialog_confirm).performClick();
        // The app writes both the waiting user 3 and the new user 4 in one session, so serving
        // continues until the lock holds both.
        lock.serveUntil(() -> lock.passwords.containsKey(3) && lock.passwords.containsKey(4), 20_000);
        AppRun.settle();
        FakeLock.layOut();

        // passwords is a TreeMap, so its string form is sorted by user ID and can be compared
        // exactly; 3=246802 comes from the server's data.
        assertEquals("{1=880011, 2=135790, 3=246802, 4=112233}", lock.passwords.toString());
        assertEquals(Arrays.asList("1", "2", "3", "4"), FakeLock.column(details, R.id.tv_user_id));

        FakeLock.row(details, R.id.tv_user_id, "2").findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation first, and the confirm button starts the Bluetooth
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        lock.serveUntil(() -> !lock.passwords.containsKey(2), 20_000);
        AppRun.settle();
        FakeLock.layOut();

        // Only user 2 is removed; the other three stay on the lock and in the list.
        assertEquals("{1=880011, 3=246802, 4=112233}", lock.passwords.toString());
        assertEquals(Arrays.asList("1", "3", "4"), FakeLock.column(details, R.id.tv_user_id));
    }

    @Test
    public void badPasswordsAreRefusedAndTheAdministratorStays() throws Exception {
        // No FakeLock exists in this test, so any attempt to reach a lock would have nothing to
        // talk to.
        LockDetailsActivity details = openLock("LOCK-SH-02");
        assertEquals(Arrays.asList("1"), FakeLock.column(details, R.id.tv_user_id));

        details.findViewById(R.id.tv_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_user_id)).setText("1");
        ((EditText) add.findViewById(R.id.et_user_pwd)).setText("123");
        add.findViewById(R.id.tv_dialog_confirm).performClick();
        // A three-digit password is refused before anything is sent.
        assertEquals("密码必须为6位", FakeLock.latestToast());

        ((EditText) add.findViewById(R.id.et_user_pwd)).setText("123456");
        add.findViewById(R.id.tv_dialog_confirm).performClick();
        AppRun.settle();
        // The duplicate ID is caught only after settle, so it depends on the screen's data rather
        // than on the dialog alone; the dialog stays open for correction.
        assertEquals("用户ID 1 已存在", FakeLock.latestToast());
        assertTrue(add.isShowing());
        add.dismiss();

        // user 1 administers the lock: its delete does nothing
        FakeLock.row(details, R.id.tv_user_id, "1").findViewById(R.id.tv_delete).performClick();
        // No confirmation dialog appears for user 1, so the latest dialog is still the dismissed
        // add dialog.
        assertSame(add, ShadowDialog.getLatestDialog());
        AppRun.settle();
        FakeLock.layOut();
        // The list is unchanged after settling, so no delete reached the server either.
        assertEquals(Arrays.asList("1"), FakeLock.column(details, R.id.tv_user_id));
    }
}
