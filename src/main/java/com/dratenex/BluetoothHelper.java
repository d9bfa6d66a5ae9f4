/*
 * Drives a Bluetooth LE session with one lock-like peripheral: it checks runtime permissions,
 * scans for a single MAC address, connects over GATT, turns on notifications and then exchanges
 * hex-encoded commands one at a time. Requests pass through a priority queue, and dealRequest
 * sends one only while currentSyncCmd is 0. writeData sets that field, sends on a Timer thread
 * after 200 ms and arms a 3 s timeout. Each notification, or the timeout's synthetic CMD -1
 * response, goes through callDataResult, which clears the in-flight state and calls dealRequest
 * for the next request. Listener events are posted to the main looper and fanned out to every
 * BLConnectResult in callbackList, because the helper's own blConnectResult field points at
 * itself.
 */
package com.dratenex;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.dratenex.callback.BLConnectResult;
import com.dratenex.callback.BluetoothManager;
import com.dratenex.data.RequestData;
import com.dratenex.data.ResponseData;
import com.dratenex.data.SyncPwd;
import com.dratenex.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Process-wide singleton that is its own GATT callback, the BluetoothManager command surface, and
 * the BLConnectResult used internally, so onBHCreate and init must both run before connecting.
 */
public class BluetoothHelper extends BluetoothGattCallback implements BluetoothManager, BLConnectResult {

    public static final String TAG = "BluetoothHelper";
    /**
     * Set lazily by getInstance and never replaced, so all callers share one connection, one queue
     * and one listener map.
     */
    private static BluetoothHelper instance = null;
    /**
     * Upper bound for retryCount on 0x54 requests: a request starting at 0 is sent at most three
     * times, at retry counts 0, 1 and 2.
     */
    private static int maxRetryCount = 2;
    private String address;
    /**
     * Payload budget per write; onMtuChanged stores the negotiated MTU minus 3, so the default 20
     * corresponds to an MTU of 23.
     */
    private int mtu = 20;
    /**
     * Milliseconds writeData waits for a notification before callDataResult gets a synthetic CMD
     * -1 response.
     */
    private int timeoutMill = 3 * 1000;
    /**
     * Milliseconds connectBHByAddress lets a scan run before connectTimeOut stops it and reports
     * scanTimeOut.
     */
    private int scanTimeoutMill = 15 * 1000;
    /**
     * At most one armed response timeout; writeData cancels the old task before scheduling a new
     * one and onCharacteristicChanged cancels it when data arrives.
     */
    private TimerTask timeOut = null;
    /**
     * Built once and reused; each connect removes any pending copy before posting it again, so
     * only one scan timeout is ever pending.
     */
    private Runnable connectTimeOut = null;
    /**
     * Main-looper handler created by init; every listener callback and toast is posted through it,
     * so init must precede any connect.
     */
    private Handler handler = null;
    /*
     * 权限列表
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH,//蓝牙权限
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT
    };
    /**
     * Permission set used below API 31, where the separate scan, advertise and connect permissions
     * do not apply.
     */
    private String[] permissionsAnd10 = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH,//蓝牙权限

    };
    /**
     * Scratch list rebuilt on each permission check with only the permissions not yet granted.
     */
    private ArrayList<String> mPermissionList = new ArrayList<>();
    private ActivityResultLauncher<String[]> registerForActivityResult = null;
    /**
     * UUID
     */
    private UUID mServiceUUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Commands go to this characteristic; the next UUID is the one whose changes arrive in
     * onCharacteristicChanged.
     */
    private UUID mCharacteristicWirteUUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID mCharacteristicNotifyUUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Descriptor that onServicesDiscovered writes with ENABLE_NOTIFICATION_VALUE so the peripheral
     * starts pushing notifications.
     */
    private UUID mCharacteristicNotifyChildUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Null until services are discovered and again after resetConnect; writeData treats null as a
     * lost link.
     */
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic readCharacteristic = null;
    private BluetoothGattCharacteristic notifyCharacteristic = null;
    private BluetoothGatt mBluetoothGatt = null;
    /**
     * Set true only by onConnectionStateChange for the current GATT object; dealRequest sends
     * nothing while it is false.
     */
    boolean mConnectionState = false;
    private Context context = null;
    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter bluetoothAdapter = null;

    private android.bluetooth.BluetoothManager bluetoothManager = null;
    /**
     * 是否扫描
     */
    boolean mScanning = false;
    private BluetoothLeScanner mBLEScanner = null;
    private ScanCallback scanCallback = null;

    //回调
    private BLConnectResult blConnectResult = this;
    /**
     * The request that was polled last and is awaiting a response; callDataResult attaches it to
     * the response and clears it.
     */
    private RequestData currentRequestData = null;

    /**
     * Runs the delayed writes and response timeouts on its own thread; onBHDestory swaps in a
     * fresh Timer because a cancelled one cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Busy flag and command code of the request in flight; 0 means idle, and callDataResult
     * compares it with 1 to recognize a key request timeout.
     */
    private int currentSyncCmd = 0;
    /**
     * Final responses to password requests, collected until their count matches syncPwdArrayList's
     * size.
     */
    private ArrayList<ResponseData> syncPwdArrayListResponseData = new ArrayList<>();
    private SyncPwdCallBack syncPwdCallBack;
    /**
     * Password entries of the current batch; its size is what callDataResult waits for before
     * firing syncPwdCallBack.
     */
    private ArrayList<? extends SyncPwd> syncPwdArrayList = new ArrayList<>();
    /**
     * Index of the open-record request; getAllOpenList resets it to 0 and leaves it at 1 after
     * queuing the first request.
     */
    int startIndex = 0;
    /**
     * Listeners keyed by caller-chosen strings; a concurrent map lets entries be removed while
     * another loop walks it.
     */
    ConcurrentHashMap<String, BLConnectResult> callbackList = new ConcurrentHashMap<>();
    /**
     * Value taken from a successful 0x01 response; later requests are built with it, and writeData
     * passes it again when the payload is encoded.
     */
    private int KEY_once;


    /**
     * Requests leave in the order defined by RequestData's comparison, not strictly by arrival;
     * connecting, disconnecting and cancelScan empty it.
     */
    private BlockingQueue<RequestData> mTaskQueue = new PriorityBlockingQueue<>();

    private BluetoothHelper() {

    }

    /**
     * Keeps the application context, so the long-lived singleton holds no Activity, and creates
     * the main-thread handler once even if called repeatedly.
     */
    public void init(Context context)//全局初始化后再调用
    {
        this.context = context.getApplicationContext();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());

        }


    }

    /**
     * The second null check inside the class lock stops two first callers from each building an
     * instance.
     */
    public static BluetoothHelper getInstance() {
        if (instance == null) {
            synchronized (BluetoothHelper.class) {
                if (instance == null) {
                    instance = new BluetoothHelper();
                }
            }
        }

        return instance;
    }

    @Override
    public void onBHCreate(ComponentActivity activity) {
        // The launcher has to be registered while the activity is being created;
        // checkPermissionAndShowRequestPermission later launches it with whatever permissions are
        // missing.
        registerForActivityResult = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                log(TAG, "onActivityResult 权限获取结果： -> result:" + result);
                try {

                    // An empty result map, as when the request is dismissed, leads to neither
                    // initialization nor a denial message.
                    if (result != null && result.size() > 0) {
                        Boolean successNull0 = true;
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (!entry.getValue()) {
                                successNull0 = false;
                                break;
                            }
                        }
                        // Any single refusal fails the whole request; only a full grant goes on to
                        // set up the adapter.
                        if (successNull0) {
                            /*
                             *权限申请完成
                             */
                            initAdapter();
                        } else {
                            String toastMsg = "";
                            // Location refusal takes priority in the message; otherwise the
                            // refusal is assumed to be one of the Bluetooth permissions.
                            if (Boolean.FALSE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION)) ||
                                    Boolean.FALSE.equals(result.get(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                                toastMsg = "定位权限已拒绝，请手动打开权限";
                            } else {
                                toastMsg = "蓝牙扫描权限已拒绝，请手动打开权限\n华为/鸿蒙系统，手动打开附近设备权限";
                            }
                            if (blConnectResult != null) {
                                blConnectResult.permissionDenied(toastMsg);
                            }
                            showMToast(toastMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Runs the first check right away, so a device that already has every permission gets its
        // adapter during onBHCreate.
        checkPermissionAndShowRequestPermission();
    }

    /**
     * 检查权限，缺少权限时发起申请，权限齐全时初始化蓝牙适配器
     */
    public boolean checkPermissionAndShowRequestPermission() {
        // Returns true and initializes the adapter only when nothing is missing; otherwise it
        // launches the system request and returns false, leaving the outcome to the onBHCreate
        // callback.
        mPermissionList.clear();
        // API 31 is Android 12, where nearby-device permissions replace location-only scanning.
        if (Build.VERSION.SDK_INT >= 31/* S */) {
            for (int i = 0; i < permissions.length; i++) {
                int pCheck = ActivityCompat.checkSelfPermission(context, permissions[i]);

                if (pCheck != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
        } else {
            for (int i = 0; i < permissionsAnd10.length; i++) {
                int pCheck = ActivityCompat.checkSelfPermission(context, permissionsAnd10[i]);

                if (pCheck != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissionsAnd10[i]);
                }
            }
        }

        // Example: on API 31 with only BLUETOOTH_CONNECT missing, a one-element array is requested
        // and callers such as connectBHByAddress stop for now.
        if (mPermissionList.size() > 0) {
            String[] mPermissionArray = mPermissionList.toArray(new String[mPermissionList.size()]);

            // The launcher exists only after onBHCreate, so that has to run before any missing
            // permission is requested.
            registerForActivityResult.launch(mPermissionArray);
            return false;
        }
        /*
         *权限检查完毕，可以进行扫描
         */
        initAdapter();
        return true;

    }

    /**
     * 初始化蓝牙适配器
     */
    private void initAdapter() {
        // Only caches the system service and its adapter; whether Bluetooth is switched on is
        // checked later by checkEnable.
        bluetoothManager = (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();


    }

    @Override
    public void onBHDestory() {
        try {
            // Cancelling the Timer drops every scheduled write and response timeout, and the busy
            // fields are reset so a later session starts idle; the GATT link itself is left as it
            // is.
            timer.cancel();
            timer = new Timer();
            currentSyncCmd = 0;
            currentRequestData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregisters the launcher tied to the destroyed activity; a new onBHCreate registers a
        // fresh one.
        if (registerForActivityResult != null) {
            registerForActivityResult.unregister();
        }
    }

    /**
     * Reflects only the last state change seen for the current GATT object, not a live query.
     */
    @Override
    public boolean isBHConnect() {
        return mConnectionState;
    }

    @Override
    public void connectBHByAddress(String addresstemp) {
        // Connects by scanning first: the scan is filtered to the target address, and the GATT
        // connection is opened from onScanResult once that device is seen. The queue is cleared at
        // entry, so requests queued for an earlier device are never sent to the new one.
        try {
            // 每次连接更新任务队列
            mTaskQueue.clear();
            if (!checkPermissionAndShowRequestPermission()) {
                return;
            }

            log(TAG, "connectBHByAddress->addresstemp:" + addresstemp);

            // The address is normalized to colon-separated form, so both equalsIgnoreCase
            // comparisons and the scan filter see one format.
            addresstemp = DataUtils.formatMac(addresstemp, ":");

            if (TextUtils.isEmpty(addresstemp)) {
                return;
            }
            // A different address, or none stored yet, tears down the old session first; that path
            // also posts connectClose to listeners before connecting.
            if (!addresstemp.equalsIgnoreCase(address) || TextUtils.isEmpty(address)) {
                this.disconnectBH();
            }
            this.address = addresstemp;

            // The adapter can still be null when permissions were granted outside onBHCreate's
            // callback, so it is fetched here.
            if (bluetoothAdapter == null) {
                this.initAdapter();
            }
            // checkEnable fails when the adapter is null, Bluetooth is off or the connect
            // permission is missing, and it handles the user message itself.
            if (!checkEnable()) {
                return;
            }
            // Build.VERSION_CODES.S is API 31, where scanning and connecting each need their own
            // runtime permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    showMToast("没有扫描权限");
                    return;
                }
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    showMToast("没有链接权限");
                    return;
                }
            }
            // An existing scanner is told to stop the previous scan first, so the same callback is
            // not started twice.
            if (mBLEScanner == null) {
                mBLEScanner = bluetoothAdapter.getBluetoothLeScanner();
            } else {
                // A second scan with the same callback would fail with
                // SCAN_FAILED_ALREADY_STARTED, which onScanFailed handles.
                mBLEScanner.stopScan(scanCallback);
            }

            android.bluetooth.le.ScanFilter filter = null;
            List<android.bluetooth.le.ScanFilter> filterList = new ArrayList< >();
            // Filtering by device address lets the stack drop other advertisers before
            // onScanResult runs.
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setDeviceAddress(address);
            filter = builder.build();
            filterList.add(filter);


            ScanSettings scanSettings;
            // Low latency scanning trades power for speed; the match settings exist only from API
            // 23 and ask for a report after a single advertisement.
            ScanSettings.Builder builderScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builderScanSettings.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                builderScanSettings.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                        .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT);
            }
            scanSettings = builderScanSettings.build();


            // Created once and reused, because stopScan identifies the scan by this same callback
            // object.
            if (scanCallback == null) {
                scanCallback = new ScanCallback() {
                    //蓝牙扫描
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        try {
                            log(TAG, Thread.currentThread().getName() + "onScanResult->callbackType:" + callbackType + " result:" + result);
                            if (checkNoPermission()) return;

                            if (result != null && result.getDevice() != null) {
                                // The filter already targets the address; this check also guards
                                // against results from another device reaching the callback.
                                if (result.getDevice().getAddress().equalsIgnoreCase(address)) {
                                    if (bluetoothAdapter.getRemoteDevice(address) == null) {
                                        log(TAG, "设备没找到，不能连接");
                                        return;
                                    }
                                    // The scan is stopped and any earlier GATT released before
                                    // connecting, so only one connection attempt is live.
                                    mScanning = false;
                                    mBLEScanner.stopScan(scanCallback);
                                    resetConnect();

                                    // autoConnect false asks for a direct connection; this helper
                                    // receives the state changes because it extends
                                    // BluetoothGattCallback.
                                    mBluetoothGatt = result.getDevice().connectGatt(context, false, BluetoothHelper.this);
                                    if (blConnectResult != null && mBluetoothGatt != null)
                                        blConnectResult.showLoading(1, true, "请先唤醒蓝牙锁");

                                    // Once a connection attempt starts, the scan timeout no longer
                                    // applies.
                                    if (connectTimeOut != null) {

                                        handler.removeCallbacks(connectTimeOut);

                                    }


                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        super.onBatchScanResults(results);
                        log(TAG, "onBatchScanResults->results:" + results.size());

                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                        try {
                            if (checkNoPermission())
                                return;
                            // Only the already-started error stops the scan and cancels the
                            // timeout; every failure code still hides the loading indicator with a
                            // failure message.
                            if (errorCode == ScanCallback.SCAN_FAILED_ALREADY_STARTED) {
                                mBLEScanner.stopScan(scanCallback);
                                if (connectTimeOut != null) {
                                    handler.removeCallbacks(connectTimeOut);
                                }
                            }
                            log(TAG, "onScanFailed->errorCode:" + errorCode);
                            if (blConnectResult != null)
                                blConnectResult.showLoading(1, false, "扫描失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
            }

            // Starting the scan, showing loading and arming the timeout happen in this order, and
            // mScanning is set last to show a scan is running.
            mBLEScanner.startScan(filterList, scanSettings, scanCallback);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (blConnectResult != null)
                        blConnectResult.showLoading(1, true, "请先唤醒蓝牙锁");
                }
            });

            // A pending timeout from an earlier attempt is removed before the same runnable is
            // re-posted, so the 15 s restarts for this connect.
            if (connectTimeOut != null) {

                handler.removeCallbacks(connectTimeOut);
            } else {
                connectTimeOut = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!isBHConnect()) {
                                if (checkNoPermission()) return;

                                // 超时没扫描到停止
                                mScanning = false;
                                mBLEScanner.stopScan(scanCallback);
                                resetConnect();

                                if (blConnectResult != null)
                                    blConnectResult.scanTimeOut("蓝牙扫描超时，请重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
            }
            // If the device connects before the delay ends, isBHConnect makes the runnable do
            // nothing.
            handler.postDelayed(connectTimeOut, scanTimeoutMill);


            mScanning = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the characteristics and connection flag and releases the GATT object; writeData and
     * dealRequest rely on these nulls and flags to stop sending.
     */
    private void resetConnect() {
        if (checkNoPermission()) return;

        readCharacteristic = null;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        mConnectionState = false;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt.disconnect();
        }

    }


    /**
     * Toasts go through the handler and blConnectResult, so listeners get them on the main thread
     * whatever thread raised them.
     */
    private void showMToast(final String toast) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (blConnectResult != null)
                    blConnectResult.showTost(toast);
            }
        });

    }

    /**
     * 判断蓝牙是否打开
     */
    private boolean checkEnable() {
        // Returns false quietly while the adapter is null, which happens before permissions are
        // granted.
        if (bluetoothAdapter == null) {
            return false;
        }
        // With Bluetooth off, listeners get both a toast and bluetoothEnableCallBack, so a screen
        // can offer to switch it on.
        if (!bluetoothAdapter.isEnabled()) {
            showMToast("请打开蓝牙");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (blConnectResult != null)
                        blConnectResult.bluetoothEnableCallBack();
                }
            });
            return false;

        }
        // A missing connect permission on API 31 or higher also counts as not enabled, with its
        // own message.
        if (this.checkNoPermission()) {
            showMToast("打开蓝牙功能失败，请到“系统设置”中手动开启蓝牙功能！");
            return false;
        }


        return true;

    }


    /**
     * Stops all work for the session: the queue and in-flight state are cleared, any scan and its
     * timeout are stopped, the GATT is released and connectClose is posted. A disconnected state
     * change reaches here as well.
     */
    @Override
    public void disconnectBH() {
        try {
            log(TAG, "断开链接");
            // Clearing before the permission check means queued requests are dropped even when the
            // rest of the teardown cannot run.
            mTaskQueue.clear();//断开链接直接清除队列
            currentRequestData = null;
            currentSyncCmd = 0;
            if (checkNoPermission())
                return;
            if (mBLEScanner != null && scanCallback != null) {
                mBLEScanner.stopScan(scanCallback);
                if (connectTimeOut != null) {
                    handler.removeCallbacks(connectTimeOut);
                }

            }

            mConnectionState = false;
            resetConnect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (blConnectResult != null)
                        blConnectResult.connectClose();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The stored budget is the negotiated MTU less the 3-byte ATT header, for example 247 becomes
     * 244; a failed negotiation keeps the old value.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.mtu = mtu - 3;
        } else {
            log(TAG, "设置mtu 失败");
        }
    }

    /**
     * Only events for the current mBluetoothGatt are acted on, so late callbacks from a GATT
     * already closed by resetConnect are ignored.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        try {
            log(TAG, "onConnectionStateChange -> status: " + status + " newSatate:" + newState);

            if (checkNoPermission())
                return;
            if (newState == BluetoothProfile.STATE_CONNECTED) {

                // Marks the link usable, asks for a high-priority connection interval and starts
                // service discovery, which continues in onServicesDiscovered.
                if (mBluetoothGatt == gatt) {
                    this.mConnectionState = true;

                    mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    mBluetoothGatt.discoverServices();
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A remote or link-loss disconnect goes through the same teardown as a user
                // disconnect.
                if (mBluetoothGatt == gatt) {
                    disconnectBH();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Finishes setup: looks up the service, stores the write and notify characteristics, enables
     * notifications and queues the key request that starts the command exchange.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        try {
            if (checkNoPermission())
                return;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mBluetoothGatt == gatt) {
                    // If the service is missing, no key request is queued and writeData later
                    // finds no write characteristic.
                    BluetoothGattService gattService = mBluetoothGatt.getService(mServiceUUID);
                    log(TAG, "onServicesDiscovered -》 gattService：" + gattService);
                    if (gattService != null) {
                        writeCharacteristic = gattService.getCharacteristic(mCharacteristicWirteUUID);
                        notifyCharacteristic = gattService.getCharacteristic(mCharacteristicNotifyUUID);
                        // Notifications need both the local enable call and the descriptor write
                        // to the peripheral.
                        mBluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(mCharacteristicNotifyChildUUID);

                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mBluetoothGatt.writeDescriptor(descriptor);
                        log(TAG, "onServicesDiscovered -》 writeCharacteristicArrayList" + writeCharacteristic);
                        log(TAG, "onServicesDiscovered -》 notifyCharacteristicArrayList" + notifyCharacteristic);
                        log(TAG, "onServicesDiscovered -》 descriptor " + descriptor);
                        // The key request is only queued here; it is sent once dealRequest finds
                        // the link marked connected and nothing in flight.
                        getKey();
                    }

                    // Service discovery counts as the end of connecting, so the scan timeout is
                    // removed whether or not the service was found.
                    if (connectTimeOut != null) {
                        handler.removeCallbacks(connectTimeOut);
                    }

                }
            } else {
                log(TAG, "onServicesDiscovered received: " + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Queues a fresh 0x01 request; the password retry path and the 0x10 error replies call it
     * before resending.
     */
    private void getKey() {
       getKeyCMD();
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            try {
                log(TAG, "onCharacteristicRead:" + characteristic.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs only; requests are not held back until this descriptor write completes.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        log(TAG, "onDescriptorWrite");


    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);


    }

    /**
     * Each notification from the current GATT is taken as the reply to the request in flight; the
     * pending timeout is cancelled so no synthetic CMD -1 response follows.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        try {
            byte[] values = characteristic.getValue();

            if (mBluetoothGatt == gatt) {
                timeOut.cancel();
                String hexStr = DataUtils.bytesToHex(values);
                log(TAG, "接收原始数据:" + hexStr);
                // The bytes are turned into a hex string together with the device address, and
                // dealData parses it into fields such as CMD, KEY_once and targetData.
                ResponseData responseData = new ResponseData(hexStr, address);
                responseData.dealData();
                callDataResult(responseData);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Handles one reply, real or synthetic, for the request in flight: password bookkeeping and
     * retries, key storage, error reporting, then in finally clearing the busy state, posting the
     * result to listeners and sending the next request.
     */
    private void callDataResult(final ResponseData finalResponseData) {
        try {
            // CurrentCMD records what was sent, since the reply's own CMD can differ, for example
            // -1 on timeout or 0x10 on an authentication error.
            finalResponseData.CurrentCMD = currentSyncCmd;
            finalResponseData.requestData = currentRequestData;
            log(TAG, "onCharacteristicChanged->responseData:" + finalResponseData.toString());
            // 同步密码
            if (finalResponseData.CMD == 0x54 || currentSyncCmd == 0x54) {
                // 重试密码校验错误的等
                if (((finalResponseData.CMD == -1 || finalResponseData.CMD == 0x10) && finalResponseData.requestData.retryCount < maxRetryCount)) {
                    // Retry trace: a password request fails at retryCount 0, a key request is
                    // queued, the count becomes 1 and the same request is queued again; at 2 it is
                    // no longer retried and is recorded as final.
                    getKey();
                    finalResponseData.requestData.retryCount++;
                    log(TAG, "添加重试" + finalResponseData.requestData.toString());
                    addRequest(finalResponseData.requestData);

                } else {
                    // Only final outcomes are collected, so a batch of three entries calls back
                    // once three final responses exist, even if some took retries.
                    this.syncPwdArrayListResponseData.add(finalResponseData);
                    // The size check fires the callback at exactly one moment, when the last
                    // outstanding entry is settled.
                    if (syncPwdCallBack != null && syncPwdArrayListResponseData.size() == syncPwdArrayList.size()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (syncPwdCallBack != null)
                                    syncPwdCallBack.syncPwdCallBack(syncPwdArrayListResponseData);
                            }
                        });
                    }

                }


            }
            // 处理超时
            if (finalResponseData.CMD == -1 && currentSyncCmd == 1) {//只处理获取key

                // A timeout is reported as an error only while a key request, command 1, was in
                // flight; other timeouts reach listeners only through callResult.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (blConnectResult != null)
                            blConnectResult.connectError("认证超时，请重试");
                    }
                });
            }

            // The key from the reply is stored before the info request is queued, so that request
            // and every later one use it.
            if (finalResponseData.CMD == 0x01) {
                KEY_once  = finalResponseData.KEY_once;
                this.getInfoLock(null);//获取key成功就去初始化锁信息 0x31
            } else if (finalResponseData.CMD == 0x10) {
                // Error 0x10 carries its reason in targetData: "01" is reported as an
                // authentication error, while "02" and "03" both queue a fresh key request.
                if ("01".equalsIgnoreCase(finalResponseData.targetData)) {
                    log(TAG, "CRC 认证错误:" + finalResponseData.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (blConnectResult != null)
                                blConnectResult.connectError("认证错误，请重试");
                        }
                    });

                } else if ("02".equalsIgnoreCase(finalResponseData.targetData)) {
                    log(TAG, "未获取通信 KEY:" + finalResponseData.toString());
                    this.getKey();

                } else if ("03".equalsIgnoreCase(finalResponseData.targetData)) {
                    log(TAG, "已获取通信 KEY，但是通信 KEY 错误:" + finalResponseData.toString());
                    this.getKey();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs for every path, so the helper goes idle and the queue moves
            // on even when handling above throws.
            currentSyncCmd = 0;
            currentRequestData = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (blConnectResult != null && finalResponseData != null)
                            blConnectResult.callResult(finalResponseData);
                        // connectSuccess is posted only after the key reply, in the same runnable
                        // that delivered callResult for it.
                        if (finalResponseData.CMD == 0x01) {
                            if (blConnectResult != null)
                                blConnectResult.connectSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // For a key reply, getInfoLock has already queued its request, so it is a candidate
            // for the next send.
            dealRequest();
        }

    }


    /**
     * Turns each entry into one queued password request and resets the collected responses; the
     * callback fires once every entry has a final response.
     */
    public void sycnPwdArrayList(ArrayList<? extends SyncPwd> addPwdArrayList, SyncPwdCallBack syncPwdCallBack) {
        try {
            this.syncPwdArrayList = addPwdArrayList;
            this.syncPwdCallBack = syncPwdCallBack;
            syncPwdArrayListResponseData.clear();
            // A null or empty list queues nothing and never calls the callback.
            if (this.syncPwdArrayList != null && this.syncPwdArrayList.size() > 0) {
                for (SyncPwd syncPwd : this.syncPwdArrayList) {
                    // A non-numeric user ID throws here; the outer catch then skips that entry and
                    // all the ones after it.
                    int userId = Integer.parseInt(syncPwd.getUserID());
                    // Deleting sends operation "01" with an all-zero password field, while adding
                    // sends "03" with the password encoded by pwd2HexString.
                    if (syncPwd.isDelete()) {
                        syncSetPwdLock("01" + DataUtils.getHexStr(userId) + "01" + "000000000000", syncPwd);
                    } else {
                        syncSetPwdLock("03" + DataUtils.getHexStr(userId) + "01" + DataUtils.pwd2HexString(syncPwd.getPwd()), syncPwd);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enqueues and immediately tries to send, so a request added while idle and connected goes out
     * right away.
     */
    public void addRequest(RequestData requestData) {
        try {
            // On a full queue or a rejected element the error is only printed; dealRequest still
            // runs for what is queued.
            mTaskQueue.put(requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dealRequest();
    }


    /**
     * Sends the next queued request when connected and idle, and otherwise posts an instruction to
     * hide the type 2 loading indicator. Callers include addRequest, callDataResult and a failed
     * write on the Timer thread.
     */
    public void dealRequest() {
        try {
            if (!isBHConnect()) {
                return;
            }
            // The else branch also runs while a request is in flight with others waiting, so the
            // indicator can be hidden between requests.
            if (mTaskQueue.size() > 0 && currentSyncCmd == 0) {
                 // The request is removed before writeData, so a request whose write fails is
                 // dropped, not retried.
                 currentRequestData = mTaskQueue.poll();
                if (currentRequestData != null) {
                    writeData(currentRequestData);
                }
                if (isBHConnect()) {
                    // The loading text is read from currentRequestData when the runnable runs on
                    // the main thread, after the hop.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String msg = currentRequestData.getCMDMsg("处理");
                                if (!TextUtils.isEmpty(msg)) {
                                    msg = msg + "中";
                                }

                                if (blConnectResult != null)
                                    blConnectResult.showLoading(2, true, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (blConnectResult != null)
                            blConnectResult.showLoading(2, false, "处理完成");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Encodes and writes one request 200 ms later on the Timer thread; on a successful write it
     * arms the response timeout, and with no write characteristic it resets the link and drops the
     * request.
     */
    @Override
    public void writeData(RequestData request) {
        if (checkNoPermission())
            return;
        log(TAG, "\n");
        if (writeCharacteristic != null) {
            // Marking busy before the delayed write keeps dealRequest from sending a second
            // request during the 200 ms wait.
            currentSyncCmd = request.CMD;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (checkNoPermission())
                        return;
                    log(TAG, Thread.currentThread().getName() + ":writeData");
                    // KEY_once is read when the write happens, so a key received after queuing is
                    // still used.
                    String reuestData = request.getReuestData(KEY_once);
                    writeCharacteristic.setValue(DataUtils.hexToByteArray(reuestData));
                    boolean success = mBluetoothGatt.writeCharacteristic(writeCharacteristic);
                    // A write the stack refuses clears the busy flag and moves on, with no timeout
                    // and no response for that request.
                    if (!success) {
                        currentSyncCmd = 0;
                        dealRequest();
                    } else {
                        if (timeOut != null) {
                            timeOut.cancel();
                        }

                        // The timeout builds a response with no data and CMD -1 for the request
                        // still in flight, so callDataResult treats it like a failed reply.
                        timeOut = new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    if (currentRequestData != null) {
                                        ResponseData responseData = new ResponseData(null, address);//先new响应
                                        responseData.requestData = currentRequestData;
                                        responseData.CMD = -1;
                                        callDataResult(responseData);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // With timeoutMill at 3000, a request written at time t times out at about
                        // t + 3.2 s after addRequest, counting the 200 ms delay.
                        timer.schedule(timeOut, timeoutMill);
                    }
                    String retryCountStr = "";
                    if (request.retryCount > 0)
                        retryCountStr = "  重试" + request.retryCount;
                    log(TAG, "指令:" + DataUtils.getHex(request.CMD) + retryCountStr + "\n" + "数据:" + request.DATA + "\n发送全部数据:" + request.sendResult + "\n发送结果:" + success);
                }
            }, 200);
        } else {
            // A missing characteristic is taken to mean the link dropped, so the connection state
            // is reset.
            log(TAG, "链接已经断开");
            resetConnect();
        }

    }

    /**
     * Builds the key request as command 0x01 with key 0 and a fixed payload, since no key exists
     * yet.
     */
    @Override
    public void getKeyCMD() {
        RequestData requestData = new RequestData(0x01, 0);
        requestData.setReuestData("4F6D6E6957344758");
        // Starting at maxRetryCount's value 2, this request never passes the retry test in
        // callDataResult.
        requestData.retryCount = 2;
        this.addRequest(requestData);
    }

    /**
     * The request carries "01", eight zero digits and the current Unix seconds as lowercase hex
     * without padding; for example 305419896 seconds gives "0100000000" followed by "12345678".
     */
    @Override
    public void openLock(String psw) {

        RequestData requestData = new RequestData(0x21, KEY_once);
        requestData.setReuestData("01" + "00000000" + Long.toHexString(System.currentTimeMillis() / 1000));
        this.addRequest(requestData);
    }

    @Override
    public void closeLock(String psw) {
        RequestData requestData = new RequestData(0x22, KEY_once);
        requestData.setReuestData("01" + "00000000" + Long.toHexString(System.currentTimeMillis() / 1000));
        this.addRequest(requestData);
    }

    /**
     * Queued automatically after each successful key reply, and also callable directly.
     */
    @Override
    public void getInfoLock(String psw) {
        RequestData requestData = new RequestData(0x31, KEY_once);
        requestData.setReuestData("01");
        this.addRequest(requestData);

    }

    /**
     * The payload is only the current Unix seconds in hex, for example 255 seconds would give
     * "ff".
     */
    @Override
    public void syncTimeLock(String syncTimeCmd) {
        RequestData requestData = new RequestData(0x02, KEY_once);
        requestData.setReuestData(Long.toHexString(System.currentTimeMillis() / 1000));
        this.addRequest(requestData);
    }

    /**
     * All three 0x54 builders share the command code, so their replies go through the password
     * bookkeeping and retry path in callDataResult.
     */
    @Override
    public void syncSetPwdLock(String syncSetPwdCommand, SyncPwd syncPwd) {
        RequestData requestData = new RequestData(0x54, KEY_once);
        requestData.syncPwd = syncPwd;
        requestData.setReuestData(syncSetPwdCommand);
        this.addRequest(requestData);
    }

    /**
     * Carries no SyncPwd, unlike syncSetPwdLock, and the payload is passed through unchanged.
     */
    @Override
    public void clearAllPwdLock(String clearCommand) {
        RequestData requestData = new RequestData(0x54, KEY_once);
        requestData.setReuestData(clearCommand);
        this.addRequest(requestData);
    }

    @Override
    public void configTimePwdLock(String configCommand) {
        RequestData requestData = new RequestData(0x54, KEY_once);
        requestData.setReuestData(configCommand);
        this.addRequest(requestData);
    }

    /**
     * Queues only the first record request, built from index 0, and leaves startIndex at 1.
     */
    @Override
    public void getAllOpenList() {
        startIndex = 0;
        RequestData requestData = new RequestData(0x51, KEY_once);
        // Payload is "01", "00", the index in getHexStr form, then "01".
        requestData.setReuestData("01" + "00" + DataUtils.getHexStr(startIndex) + "01");
        this.addRequest(requestData);
        startIndex++;
    }

    /**
     * True only on API 31 or higher without BLUETOOTH_CONNECT; older versions always pass, since
     * that permission does not exist there.
     */
    private boolean checkNoPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;

    }


    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    /**
     * Receives the final response list of a password batch, on the main thread.
     */
    public interface SyncPwdCallBack {
        void syncPwdCallBack(ArrayList<ResponseData> responseDataArrayList);
    }

    /**
     * Removes every listener whose key begins with the prefix, for example "main" removes "main1"
     * and "mainA"; the concurrent map lets entries go during the loop without an exception.
     */
    public void removeOnBLConnectResultCompleteByStartWith(String key) {
        if (callbackList != null) {
            try {
                for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {

                        // An empty prefix matches and removes every listener.
                        if (kv.getKey().startsWith(key)) {
                            callbackList.remove(kv.getKey());
                        }



                }
            } catch (Exception e) {

                e.printStackTrace();

            }
        }
    }

    /**
     * A key that is already present is replaced, so each key keeps at most one listener.
     */
    public void addOnBLConnectResultComplete(String key, BLConnectResult bl) {

        if (callbackList != null) {
            callbackList.remove(key);
            callbackList.put(key, bl);
            // Registering also re-checks the adapter, so a new screen gets the Bluetooth-off
            // prompt at once; before the adapter exists this returns quietly.
            checkEnable();
        }

    }

    /**
     * Stops only a scan still running and empties the queue; the scan timeout stays posted, and if
     * it fires it stops the scan again and reports scanTimeOut.
     */
    public void cancelScan() {
        if (mScanning) {
            mScanning = false;
            mTaskQueue.clear();
            if (checkNoPermission()) return;
            mBLEScanner.stopScan(scanCallback);
        }

    }

    /**
     * Each fan-out below has one try around its whole loop, so an exception from one listener
     * stops delivery to the ones after it.
     */
    @Override
    public void showTost(String msg) {
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().showTost(msg);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Writes to the Android debug log first, then forwards each line to every registered listener.
     */
    @Override
    public void log(String tag, String msg) {
        Log.d(tag, msg);
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().log(tag, msg);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void bluetoothEnableCallBack() {
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().bluetoothEnableCallBack();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }


    }

    /**
     * Delivered with the message already chosen in onBHCreate's result callback.
     */
    @Override
    public void permissionDenied(String toastMsg) {
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().permissionDenied(toastMsg);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Posted by callDataResult after a successful 0x01 reply, once the session key is stored.
     */
    @Override
    public void connectSuccess() {
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().connectSuccess();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void connectClose() {
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().connectClose();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Receives every response, including synthetic timeout ones with CMD -1, after the helper has
     * gone idle.
     */
    @Override
    public void callResult(ResponseData responseData) {
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().callResult(responseData);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }


    }

    /**
     * Type 1 is used for scanning and connecting, and type 2 for request processing in
     * dealRequest.
     */
    @Override
    public void showLoading(int type, boolean show, String msg) {
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().showLoading(type, show, msg);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Raised for an authentication error or a key request timeout, not for scan failures.
     */
    @Override
    public void connectError(String showMes) {
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().connectError(showMes);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Posted only by the scan timeout runnable, after the scan has been stopped and the connection
     * state reset.
     */
    @Override
    public void scanTimeOut(String showMes) {
        try {
            for (Map.Entry<String, BLConnectResult> kv : callbackList.entrySet()) {
                kv.getValue().scanTimeOut(showMes);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
