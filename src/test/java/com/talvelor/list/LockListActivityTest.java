package com.talvelor.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.CameraInit;
import com.calrato.logistics.driver.AppRun;
import com.calrato.wps.R;
import com.talvelor.FakeLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import stubs.server.BackendServer;

/**
 * Job 1, the lock list: a warehouse's locks from the server, opened and closed over Bluetooth
 * with the passwords that wait for the lock written on the way.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LockListActivityTest {

    private BackendServer server;
    private Activity main;

    @Before
    public void logIn() throws Exception {
        server = AppRun.startBackend();
        FakeLock.forgetBluetoothHelper();
        Application app = RuntimeEnvironment.getApplication();
        FakeLock.bluetoothOn(app);
        main = AppRun.logIn("13800000001", "Driver@123");
        // The wps clients keep the base URL of an earlier test's server in statics.
        CameraInit.getInstance().changeEvn();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** As the order row's lock button (and the web page's jumpBluetoothLock) opens it: one warehouse. */
    private LockListActivity openWarehouse(String code, String name) throws Exception {
        LockListActivity.Companion.start(main, code, name, false);
        LockListActivity list = (LockListActivity) AppRun.openNext(main);
        FakeLock.layOut();
        return list;
    }

    @Test
    public void opensAWarehouseLockAndWritesItsWaitingPasswords() throws Exception {
        FakeLock lock = new FakeLock("C8:FD:19:A2:B3:01").advertise();
        LockListActivity list = openWarehouse("WH-SH-01", "上海浦东仓");

        assertEquals("上海浦东仓", FakeLock.text(list, R.id.tv_warehouse_title));
        assertEquals("数量:2", FakeLock.text(list, R.id.tv_tip));
        View row = FakeLock.row(list, R.id.tv_dialog_messagetitle, "LOCK-SH-01");
        assertEquals("C8:FD:19:A2:B3:01", FakeLock.text(row, R.id.tv_address));
        assertEquals("闭锁", FakeLock.text(row, R.id.tv_status));

        row.findViewById(R.id.tv_lock_open).performClick();
        lock.serveUntil(() -> "开锁成功".equals(FakeLock.latestToast()), 20_000);
        AppRun.settle();
        FakeLock.layOut();

        assertEquals("开锁成功", FakeLock.latestToast());
        assertTrue(lock.open);
        assertEquals("246802", lock.passwords.get(3));
        row = FakeLock.row(list, R.id.tv_dialog_messagetitle, "LOCK-SH-01");
        assertEquals("开锁", FakeLock.text(row, R.id.tv_status));
        // 3900 mV reported by the lock
        assertEquals("66%", FakeLock.text(row, R.id.tv_power));
    }
}
