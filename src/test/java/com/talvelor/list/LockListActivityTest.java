/*
 * Exercises the lock list screen and the ways it is reached. Each test logs in against the stub
 * backend with a fresh BluetoothHelper and Bluetooth switched on. openWarehouse follows the
 * driver's route through the Work tab and the transport orders to the one order that shows a lock
 * button. From there, opening a lock runs the scan, key and command exchange against a FakeLock
 * and writes the passwords the server holds for it. Other tests cover a lock that is out of reach
 * or silent, a search with no hits, missing location services or Bluetooth, and the web bridge's
 * jumpBluetoothLock call.
 */
package com.talvelor.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.CameraInit;
import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.activity.ChangeEnvironmentActivity;
import com.calrato.logistics.driver.activity.DSWebViewActivity;
import com.calrato.logistics.driver.dsbridge.CompletionHandler;
import com.calrato.logistics.driver.dsbridge.DSInterface;
import com.calrato.logisticsmerchant.MerchantRun;
import com.calrato.wps.R;
import com.talvelor.FakeLock;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendServer;

/**
 * Job 1, the lock list: a warehouse's locks from the server, opened and closed over Bluetooth
 * with the passwords that wait for the lock written on the way.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1280dp") // a tall phone: all of a warehouse's locks on screen
public class LockListActivityTest {

    private BackendServer server;
    private Activity main;

    @Before
    public void logIn() throws Exception {
        server = AppRun.startBackend();
        // Reset before Bluetooth is switched on, so the new helper starts from the enabled
        // adapter.
        FakeLock.forgetBluetoothHelper();
        Application app = RuntimeEnvironment.getApplication();
        FakeLock.bluetoothOn(app);
        main = AppRun.logIn("13800000001", "Driver@123");
        // The wps clients keep the base URL of an earlier test's server in statics.
        CameraInit.getInstance().changeEvn();
    }

    @After
    public void stop() throws Exception {
        FakeLock.forgetBluetoothHelper();
        server.stop();
    }

    /**
     * As a driver opens it: the Work tab's 运输工单 row opens the transport orders, where only the
     * order with a warehouse (ZY202401010001, at 上海浦东仓) shows the lock button.
     */
    private LockListActivity openWarehouse() throws Exception {
        // tab_two shows the Work fragment, whose list holds the 运输工单 entry.
        main.findViewById(R.id.tab_two).performClick();
        AppRun.settle();
        MerchantRun.clickRow(((MainActivity) main).getWorkFragment().requireView().findViewById(R.id.recyclerView), "运输工单");
        Activity orders = AppRun.openNext(main);
        // The orders screen opens with a dialog that must be dismissed before its rows can be
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        FakeLock.layOut();
        RecyclerView rows = orders.findViewById(R.id.recyclerview);
        List<String> withLock = new ArrayList<>();
        View button = null;
        // Every row is checked, so a second order with a visible lock button would make the list
        // assertion fail instead of going unnoticed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_go_bluetooth).getVisibility() == View.VISIBLE) {
                withLock.add(FakeLock.text(rows.getChildAt(i), R.id.tv_no_ordernom));
                button = rows.getChildAt(i).findViewById(R.id.tv_go_bluetooth);
            }
        }
        assertEquals(Arrays.asList("ZY202401010001"), withLock);
        // The button of the single matching order is clicked; if no row matched, the assertion
        // above has already failed.
        button.performClick();
        LockListActivity list = (LockListActivity) AppRun.openNext(orders);
        FakeLock.layOut();
        return list;
    }

    @Test
    public void opensAWarehouseLockAndWritesItsWaitingPasswords() throws Exception {
        FakeLock lock = new FakeLock("C8:FD:19:A2:B3:01").advertise();
        LockListActivity list = openWarehouse();

        assertEquals("上海浦东仓", FakeLock.text(list, R.id.tv_warehouse_title));
        assertNull(list.getSupportActionBar()); // the screen draws its own title bar
        // Only this warehouse's locks are listed, two of them, against three on the environment
        // screen's full list.
        assertEquals("数量:2", FakeLock.text(list, R.id.tv_tip));
        View row = FakeLock.row(list, R.id.tv_dialog_messagetitle, "LOCK-SH-01");
        assertEquals("C8:FD:19:A2:B3:01", FakeLock.text(row, R.id.tv_address));
        // The status comes from the server before any Bluetooth contact.
        assertEquals("闭锁", FakeLock.text(row, R.id.tv_status));

        row.findViewById(R.id.tv_lock_open).performClick();
        // Serving stops once the success toast appears; the open command comes last, after the key
        // request and the password write.
        lock.serveUntil(() -> "开锁成功".equals(FakeLock.latestToast()), 20_000);
        AppRun.settle();
        FakeLock.layOut();

        assertEquals("开锁成功", FakeLock.latestToast());
        assertTrue(lock.open);
        // 246802 is the waiting password for user 3 in the server's data, written to the lock on
        // the way to opening it.
        assertEquals("246802", lock.passwords.get(3));
        row = FakeLock.row(list, R.id.tv_dialog_messagetitle, "LOCK-SH-01");
        // After the open, the row shows the lock's reported state instead of the server's earlier
        // value.
        assertEquals("开锁", FakeLock.text(row, R.id.tv_status));
        // 3900 mV reported by the lock
        assertEquals("66%", FakeLock.text(row, R.id.tv_power));
    }

    @Test
    public void aLockOutOfReachOrNotAnsweringIsReported() throws Exception {
        // Only LOCK-SH-01's MAC is advertised, and silent() makes it drop every frame, so the two
        // failures below follow different paths.
        FakeLock silent = new FakeLock("C8:FD:19:A2:B3:01").advertise().silent();
        LockListActivity list = openWarehouse();

        // LOCK-SH-02 is out of reach: the scan gives up after 15 s
        FakeLock.row(list, R.id.tv_dialog_messagetitle, "LOCK-SH-02").findViewById(R.id.tv_lock_open).performClick();
        AppRun.settle();
        // Looper time is advanced by the full 15 s, so the app's scan timeout fires without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("蓝牙扫描超时，请重试", FakeLock.latestToast());

        // LOCK-SH-01 connects but does not answer: the key request times out
        FakeLock.row(list, R.id.tv_dialog_messagetitle, "LOCK-SH-01").findViewById(R.id.tv_lock_close).performClick();
        // The key request goes unanswered, and the helper's own timer produces the authentication
        // timeout toast within the 10 s the lock is served.
        silent.serveUntil(() -> "认证超时，请重试".equals(FakeLock.latestToast()), 10_000);
        assertEquals("认证超时，请重试", FakeLock.latestToast());
    }

    @Test
    public void aSearchThatFindsNoLockEmptiesTheList() throws Exception {
        Activity environment = AppRun.open(new Intent(main, ChangeEnvironmentActivity.class));
        // The environment screen's list shows all three locks, so the search below starts from a
        // non-empty list.
        environment.findViewById(com.calrato.logistics.driver.R.id.test_file_blue_lock).performClick();
        LockListActivity list = (LockListActivity) AppRun.openNext(environment);
        FakeLock.layOut();
        assertEquals(3, FakeLock.column(list, R.id.tv_dialog_messagetitle).size());

        EditText keyword = list.findViewById(R.id.et_keyword);
        keyword.setText("LOCK-GZ");
        // The search runs on the IME search action, not on every text change.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle();
        FakeLock.layOut();

        // A search with no hits shows the empty view and leaves no rows, rather than keeping the
        // earlier results.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(new ArrayList<String>(), FakeLock.column(list, R.id.tv_dialog_messagetitle));
    }

    @Test
    public void withoutLocationServicesOrBluetoothNoLockIsSought() throws Exception {
        FakeLock lock = new FakeLock("C8:FD:19:A2:B3:01").advertise();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the screen asks for location services before it touches
        // Bluetooth.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LockListActivity list = openWarehouse();

        FakeLock.row(list, R.id.tv_dialog_messagetitle, "LOCK-SH-01").findViewById(R.id.tv_lock_open).performClick();
        AppRun.settle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("位置服务未开启，是否开启位置服务？", FakeLock.text(tip.getWindow().getDecorView(), R.id.tv_dialog_conent));
        tip.findViewById(R.id.tv_dialog_confirm).performClick();
        // Confirming the dialog sends the user to the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Location is back on and Bluetooth is now off, so the second attempt stops at the
        // Bluetooth check.
        BluetoothAdapter.getDefaultAdapter().disable();
        FakeLock.row(list, R.id.tv_dialog_messagetitle, "LOCK-SH-01").findViewById(R.id.tv_lock_open).performClick();
        // The lock is served only so the looper runs; the toast is expected without any
        // connection.
        lock.serveUntil(() -> "请打开蓝牙".equals(FakeLock.latestToast()), 5_000);
        assertEquals("请打开蓝牙", FakeLock.latestToast());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(list).getNextStartedActivity().getAction());
        // Neither attempt sent a frame to the lock, which shows both checks come before any
        // connection.
        assertTrue(lock.commands.isEmpty());
    }

    @Test
    public void theWebPageOpensAWarehouseOnlyWithItsCodeAndName() throws Exception {
        Activity web = AppRun.open(new Intent(main, DSWebViewActivity.class).putExtra("webview_url_extra", "about:blank"));
        // The bridge is called directly, bypassing JavaScript; the handler stores the last answer
        // so it can be asserted.
        DSInterface bridge = new DSInterface((DSWebViewActivity) web);
        String[] answer = new String[1];
        CompletionHandler<String> handler = new CompletionHandler<String>() {
            @Override public void complete() { }
            @Override public void complete(String value) { answer[0] = value; }
            @Override public void setProgressData(String value) { }
        };

        bridge.callHandler(new JSONObject("{\"API\":\"jumpBluetoothLock\",\"warehouseCode\":\"WH-SZ-01\"}"), handler);
        // A call with the code but no warehouseName is answered with 参数异常 and opens no screen.
        assertTrue(answer[0], answer[0].contains("参数异常"));
        assertNull(shadowOf(web).getNextStartedActivity());

        // With both code and name, the bridge opens the lock list, which takes its title from the
        // name and its locks from the server by code.
        bridge.callHandler(new JSONObject("{\"API\":\"jumpBluetoothLock\",\"warehouseCode\":\"WH-SZ-01\",\"warehouseName\":\"苏州园区仓\"}"), handler);
        LockListActivity list = (LockListActivity) AppRun.openNext(web);
        FakeLock.layOut();
        assertEquals("苏州园区仓", FakeLock.text(list, R.id.tv_warehouse_title));
        assertEquals(Arrays.asList("LOCK-SZ-01"), FakeLock.column(list, R.id.tv_dialog_messagetitle));
        // The status comes from the server's data for LOCK-SZ-01, as no FakeLock exists in this
        // test.
        assertEquals("开锁", FakeLock.text(FakeLock.row(list, R.id.tv_dialog_messagetitle, "LOCK-SZ-01"), R.id.tv_status));
    }
}
