/*
 * Simulates a Bluetooth lock on Robolectric's shadow radio, plus static helpers the lock tests
 * share. The constructor registers a connection interceptor on the shadow device, so the lock's
 * service exists only once the app connects. advertise() must run before the app scans. serveUntil
 * then pumps the main looper, completes pending connections and answers each new frame the app
 * wrote. Answers pass through answer(), which checks the checksum and the one-time key before
 * acting on the public state (open, passwords, batteryMv). send() then delivers a framed reply
 * straight into the app's GATT callback. The static helpers switch Bluetooth on, reset the app's
 * BluetoothHelper singleton and read texts from the screens.
 */
package com.talvelor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.R;
import com.dratenex.BluetoothHelper;
import com.dratenex.data.RequestData;
import com.dratenex.data.ResponseData;
import com.dratenex.utils.DataUtils;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The lock's side of the Bluetooth link in tests: a lock that advertises its MAC (Robolectric's
 * scanner reports it to a scan for that address), offers the lock service when the app connects,
 * and answers each frame the app writes with a frame of its own, parsed and built with the
 * app's own framing (com.dratenex.data): 0x01 issues a one-time key, 0x31 reports battery
 * voltage, 0x54 writes or deletes a user password, 0x21/0x22 open/close. A frame with a wrong
 * CRC or key is answered with 0x10 (01 CRC, 02 no key, 03 wrong key), as the lock does.
 */
public final class FakeLock {

    /**
     * The app writes frames to WRITE and receives answers on NOTIFY. CCCD is the standard client
     * configuration descriptor the app writes to turn notifications on.
     */
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The secret the app sends with its key request. */
    private static final String KEY_SECRET = "4F82AD2248E97432";

    /**
     * The scan and the shadow connection both match on this address, so it must equal the MAC the
     * app looks for in the server's lock data.
     */
    final String mac;
    /** Battery voltage in mV that 0x31 reports. */
    public int batteryMv = 3900;
    /**
     * Changed only by the open and close commands; it starts false, so a new lock reports itself
     * closed.
     */
    public boolean open;
    /** When false the lock connects but never answers. */
    public boolean answers = true;
    /** userId → 6-digit password held by the lock. */
    public final TreeMap<Integer, String> passwords = new TreeMap<>();
    /** The commands received, in order. */
    public final List<Integer> commands = new ArrayList<>();

    /**
     * Taken from the default adapter, so it is the same shadow device the app reaches when it
     * connects to this MAC.
     */
    private final BluetoothDevice device;
    /**
     * Volatile because the interceptor can set it on the app's connecting thread while serveUntil
     * reads it on the test thread.
     */
    private volatile BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    /**
     * Holds the array last answered, compared by identity so the same write is never answered
     * twice.
     */
    private byte[] lastFrame;
    /**
     * A value of 0 means no key has been issued on this connection; issued keys run from 1 to 254.
     */
    private int key;

    public FakeLock(String mac) {
        this.mac = mac;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // The interceptor runs on each connection attempt. Building the service here, and not up
        // front, means every new connection gets a fresh service together with its notify
        // characteristic.
        shadowOf(device).setGattConnectionInterceptor(connected -> {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notifyCharacteristic);
            shadowOf(connected).addDiscoverableService(service);
            shadowOf(connected).allowCharacteristicNotification(notifyCharacteristic);
            notify = notifyCharacteristic;
            // A reconnect forgets the old key and frame, so the app has to request a new key
            // before any other command is accepted.
            lastFrame = null;
            key = 0;
            gatt = connected;
        });
    }

    /** Starts advertising: a scan for this MAC finds it. */
    public FakeLock advertise() {
        // RSSI -50 and the current time are arbitrary values; only the device in the scan result
        // matters to the app's MAC-filtered scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -50, System.nanoTime()));
        return this;
    }

    public FakeLock silent() {
        answers = false;
        return this;
    }

    /**
     * Plays the lock until the condition holds or the time is up: accepts the app's connection
     * and answers its frames, running the app's main looper in between.
     */
    public void serveUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Uses wall-clock time because the app's Bluetooth work runs on real threads; the main
        // looper is idled on every pass so its handlers also run.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling first lets callbacks posted by the previous answer run before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            BluetoothGatt current = gatt;
            if (current != null) {
                // A connection the app requested but that is not yet up is completed here; a
                // connection the app closed is left closed.
                if (!shadowOf(current).isConnected() && !shadowOf(current).isClosed()) {
                    shadowOf(current).notifyConnection(mac);
                }
                byte[] written = shadowOf(current).getLatestWrittenBytes();
                // Frames of two bytes or fewer are ignored, and a new frame is detected by array
                // identity instead of content, so two identical writes in separate arrays are both
                // answered.
                if (written != null && written != lastFrame && written.length > 2) {
                    lastFrame = written;
                    answer(current, DataUtils.bytesToHex(written));
                }
            }
            // The short sleep gives the app's worker threads time to write the next frame before
            // the loop checks again.
            Thread.sleep(20);
        }
        // The time limit ends the loop silently without failing; callers assert their own
        // condition afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(BluetoothGatt current, String frame) {
        ResponseData request = new ResponseData(frame, mac);
        // An unparseable frame is neither recorded nor answered. A silent lock behaves the same
        // way, which leaves its commands list empty.
        if (!request.dealData() || !answers) {
            return;
        }
        commands.add(request.CMD);
        String data = request.targetData;
        // A checksum failure is answered as error 01 before the command is even looked at.
        if (!request.isCRC) {
            send(current, RequestData.ERROR_KEY, "01");
        } else if (request.CMD == RequestData.GET_KEY) {
            if (!KEY_SECRET.equals(data)) {
                // A key request with the wrong secret also gets error 01, the same code as a bad
                // checksum.
                send(current, RequestData.ERROR_KEY, "01");
                return;
            }
            // Drawing in 1 to 254 keeps 0 free as the no-key marker. key is set before send, so
            // the answer frame is already built with the new key.
            key = 1 + (int) (Math.random() * 254);
            send(current, RequestData.GET_KEY, "00");
        } else if (key == 0) {
            send(current, RequestData.ERROR_KEY, "02");
        } else if (request.KEY_once != key) {
            send(current, RequestData.ERROR_KEY, "03");
        } else if (request.CMD == RequestData.GET_INFO) {
            // The voltage goes out as four hex digits followed by the lock state: 3900 mV becomes
            // 0F3C, then 01 when open or 02 when closed, giving 0F3C02 for a closed lock.
            send(current, RequestData.GET_INFO, String.format("%04X", batteryMv) + (open ? "01" : "02"));
        } else if (request.CMD == RequestData.WRITE_DELETE_PWD) {
            // operation (03 write, 01 delete), user ID, "01", six digits one byte each
            int userId = Integer.parseInt(data.substring(2, 4), 16);
            // Any operation other than 03 deletes the user. The six digits start at offset 6,
            // after the operation, user ID and 01 fields, and each byte is turned back into its
            // decimal digit.
            if (data.startsWith("03")) {
                StringBuilder digits = new StringBuilder();
                // Example: user 4 with 112233 arrives as 03 04 01 01 01 02 02 03 03; the bytes
                // from offset 6 read 1, 1, 2, 2, 3, 3, so passwords gets 4=112233.
                for (int i = 6; i < 18; i += 2) {
                    digits.append(Integer.parseInt(data.substring(i, i + 2), 16));
                }
                passwords.put(userId, digits.toString());
            } else {
                // Deleting an unknown user still answers success, so the app sees 00 either way.
                passwords.remove(userId);
            }
            send(current, RequestData.WRITE_DELETE_PWD, "00");
        } else if (request.CMD == RequestData.DEVICE_OPEN || request.CMD == RequestData.DEVICE_Close) {
            // Both commands share this branch, and the flag follows the command, so a repeated
            // open leaves the lock open.
            open = request.CMD == RequestData.DEVICE_OPEN;
            send(current, request.CMD, "00");
        }
    }

    /** A notification from the lock, as the radio hands it to the app's GATT callback. */
    private void send(BluetoothGatt current, int command, String data) {
        // The reply is built with the current key, which the app needs to check the frame it
        // receives.
        RequestData answer = new RequestData(command, key);
        answer.setReuestData(data);
        // RequestData yields hex text, which is turned into the raw bytes a real notification
        // would carry.
        byte[] bytes = DataUtils.hexToByteArray(answer.getReuestData(key));
        notify.setValue(bytes);
        // Calling the app's callback directly stands in for the radio's notification. It runs on
        // the test thread inside serveUntil, so any UI work it posts waits for the next looper
        // idle.
        shadowOf(current).getGattCallback().onCharacteristicChanged(current, notify, bytes);
    }

    // ---- test setup around the app's Bluetooth helper ----

    /** Bluetooth switched on and the permissions BluetoothHelper asks for on API 31+ granted, as the user does. */
    public static void bluetoothOn(Application app) {
        // The default adapter is the one both FakeLock and BluetoothHelper use, so enabling it
        // here turns Bluetooth on for the app as well.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * BluetoothHelper is a process-wide singleton: each test starts with a new one, as a new process
     * does. The old one's Timer thread is stopped with it, as the process's end stops it: it would
     * otherwise go on timing out and retrying a lock of its test that never answers, and toast
     * "认证超时" into later tests.
     */
    public static void forgetBluetoothHelper() throws Exception {
        // The singleton is reset through reflection on the instance field; a new BluetoothHelper
        // is then created the next time the app asks for one.
        Field instance = BluetoothHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object old = instance.get(null);
        // With no earlier instance, there is no timer to stop and only the null assignment below
        // takes place.
        if (old != null) {
            Field timer = BluetoothHelper.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((java.util.Timer) timer.get(old)).cancel();
        }
        // Called both before and after each lock test, so a test neither inherits nor leaves
        // behind a helper bound to another test's server or lock.
        instance.set(null, null);
    }

    /** The text of the latest toast (XToastUtils shows it in its own view). */
    public static String latestToast() {
        // Returns null when no toast has been shown since Robolectric's last reset, which lets
        // polling conditions compare with equals without failing.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom view keeps its text in R.id.text. A plain toast has no such view,
        // and its text comes from ShadowToast instead.
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.text);
        return text != null ? String.valueOf(text.getText()) : ShadowToast.getTextOfLatestToast();
    }

    /** Lets the screens lay out what the main looper's answers changed. */
    public static void layOut() {
        // Idling for 100 ms of looper time also runs delayed posts, which a plain idle would leave
        // queued, such as those that rebind list rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list row whose view with the id shows the text. */
    public static View row(Activity activity, int id, String text) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            View view = row.findViewById(id);
            // Rows without a TextView under the id are skipped; the first match in child order is
            // returned.
            if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
                return row;
            }
        }
        // Failing with an AssertionError makes a missing row read as a test failure at the point
        // of lookup.
        throw new AssertionError("no row showing " + text);
    }

    /** The texts the rows of the list show in the view with the id. */
    public static List<String> column(Activity activity, int id) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            // Only rows that currently have views are seen, which is why the tests use a tall
            // screen to keep every row attached.
            if (view instanceof TextView) {
                texts.add(String.valueOf(((TextView) view).getText()));
            }
        }
        return texts;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * has the id.
     */
    public static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /**
     * Searches the whole window from the decor view, so views outside the content frame are found
     * too.
     */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
