/*
 * Connects a JavaScript page in DSWebViewActivity to native Android features: scanning, location,
 * photo and watermark capture, face liveness, file download and sharing, email, browser and
 * navigation. Each @JavascriptInterface method casts the page's Object argument to a JSONObject
 * and reads named fields. It then either acts at once or posts its work to the UI thread with
 * runOnUiThread before touching views, dialogs or permission requests. Results go back to the page
 * asynchronously through CompletionHandler.complete as a JSON-serialized JSData: code 200 for
 * success, -1 (or 504 on face timeout) for failure. Listeners registered on shared singletons
 * remove themselves after replying, and onDestory clears what is left.
 */
package com.calrato.logistics.driver.dsbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.calrato.comm_lib.utils.LogUtil;
import com.media.photocamera.utils.CameraLogUtils;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.activity.DSWebViewActivity;
import com.calrato.logistics.driver.activity.ImageActivity;
import com.calrato.logistics.driver.activity.LoginActivity;
import com.calrato.logistics.driver.activity.ScanActivity;
import com.calrato.logistics.driver.activity.TbsReaderActivity;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.dialog.TipsDialog;
import com.calrato.logistics.driver.download.DownloadShareFileUtils;
import com.calrato.logistics.driver.face.FaceVerificaActivity;
import com.calrato.logistics.driver.face.IntentUtils;
import com.calrato.wps.library.log.LogUtilsLib;
import com.calrato.logistics.driver.map.LocationMap;
import com.calrato.logistics.driver.map.MapLocationForNative;
import com.calrato.wps.library.config.JSData;
import com.calrato.logistics.driver.model.UploadImageParams;
import com.calrato.logistics.driver.netservice.HttpUtil;
import com.calrato.logistics.driver.report.MShippingNoteInfo;
import com.calrato.logistics.driver.report.ReportLocationManager;
import com.calrato.logistics.driver.report.bean.ShipNoteInfoResponse;
import com.calrato.logistics.driver.report.callback.MOnResultListener;
import com.calrato.logistics.driver.utils.JsonUtil;
import com.calrato.logistics.driver.utils.ToastUtil;
import com.calrato.logistics.driver.utils.UserConfig;
import com.calrato.logistics.driver.utils.Utils;
import com.calrato.logisticsmerchant.MerchantModel;
import com.calrato.logisticsmerchant.ui.sign_receipt.AddSignOrderFragment;
import com.calrato.logisticsmerchant.utils.OpenBrowserUtil;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.application.map.OnLocationComplete;
import com.calrato.wps.application.utils.ClipboardUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.widget.PermissionPop;
import com.calrato.wps.library.config.GlobalUser;
import com.talvelor.list.LockListActivity;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one DSWebViewActivity. Most of the work is handed to that activity's
 * own methods (scanQRCode, showShoot, doDownload, closeWindow and others), so the activity must
 * still be alive for those calls and their replies to land.
 */
public class DSInterface {
    /**
     * Typed as the concrete activity rather than Context because methods below use its
     * toolbarTitle field and activity-specific helpers. It also serves as the Context for intents,
     * toasts and RxPermissions.
     */
    private DSWebViewActivity context;
    /**
     * Serves both as the log tag and as the listener key that getLocation registers with
     * MapLocationForNative and onDestory removes. Both uses must see the same value.
     */
    public static String TAG = "DSInterface";
    /**
     * Created lazily by openGPSDialog and then reused, so repeated location calls made while
     * location services are off show one dialog instead of stacking new ones.
     */
    TipsDialog locationDialog;

    /**
     * Only stores the activity; nothing is registered with any singleton until a bridge method
     * runs.
     */
    public DSInterface(DSWebViewActivity watermarkWebActivity) {
        context = watermarkWebActivity;
    }

    /**
     * 打开外部浏览器
     */
    @JavascriptInterface
    public void openBrowser(Object arg) {
        openBrowserBase(context, arg);
    }

    public void openBrowserBase(Context context, Object arg) {
        try {
            // A non-JSONObject argument fails at this cast, and a missing "url" throws at
            // getString. The empty catch below discards either error with no log and no reply.
            JSONObject jsonObject = (JSONObject) arg;
            String url = jsonObject.getString("url");
            OpenBrowserUtil.openBrowser(context, url);
        } catch (Exception e) {

        }
    }

    /**
     * 扫码
     *
     * @return
     */
    @JavascriptInterface
    public String scanQRCode(Object arg, CompletionHandler<String> handler) {

        // JavaScript interface methods run on a WebView background thread. The permission request
        // and any activity start are therefore posted to the UI thread.
        context.runOnUiThread(() -> {
            try {
                RxPermissions rxPermissions = new RxPermissions(context);
                rxPermissions
                        .request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            try {
                                if (granted) { // Always true pre-M
                                    // 用户授予了权限。
                                    try {
                                        // 如果解析失败 默认跳转扫二维码
                                        JSONObject jsonObject = (JSONObject) arg;
                                        // Only needResult == 1 passes the CompletionHandler to the
                                        // activity, so that the scanned text can be returned to
                                        // the page. Any other value opens ScanActivity without a
                                        // way to reply to this call. A missing or non-integer
                                        // field makes getInt throw, and the catch below takes that
                                        // same path.
                                        int needResult = jsonObject.getInt("needResult");
                                        if (needResult == 1) {
                                            context.scanQRCode(handler);
                                        } else {
                                            // 275 is the request code that the activity's result
                                            // handling has to match to recognise this scan.
                                            context.startActivityForResult(new Intent(context, ScanActivity.class), 275);
                                        }
                                    } catch (Exception e) {
                                        context.startActivityForResult(new Intent(context, ScanActivity.class), 275);
                                    }
                                } else {
                                    // When the camera permission is denied, only a toast is shown;
                                    // the handler is not completed.
                                    ToastUtil.show(context.getString(R.string.permission_tips_1));
                                }
                            } catch (Exception e) {
                            }
                        });
            } catch (Exception e) {
            }
        });

        // Returned before the permission dialog even appears, so the value is always the empty
        // string. The scan outcome reaches the page only through the handler, and only when
        // needResult is 1.
        return "";
    }

    /**
     * 获取经纬度
     */
    @JavascriptInterface
    public void getLocation(Object arg, CompletionHandler<String> handler) {
        // Checked first, on the calling thread. When location services are off, the page is
        // answered at once with code -1, null data and a prompt message, and no permission request
        // is made.
        boolean ok = Utils.isLocServiceEnable(context);//定位服务是否开启
        Log.e("定位服务判断", "" + ok);
        if (!ok) {
            JSData<LocationMap> data = new JSData<>();
            data.setCode(-1);
            data.setData(null);
            data.setMessage("请打开定位服务");
            // The handler may be null here, so the reply is guarded; the settings dialog is shown
            // either way.
            if (handler != null) {
                handler.complete(JsonUtil.toJson(data));
            }
            // The dialog appears after the failure reply has already been sent. The page has to
            // call getLocation again once the user has turned location services on.
            context.runOnUiThread(this::openGPSDialog);
            return;
        }

        context.runOnUiThread(() -> {
            try {
                PermissionPop popWindow = null;
                // On API 23 and above, if fine location is not yet granted, a PermissionPop
                // explaining the request with the current toolbar title is shown over the system
                // dialog. Below 23, or when the permission is already granted, popWindow stays
                // null. A failure while reading the title only skips the popup.
                if (Build.VERSION.SDK_INT >= 23) {
                    int coarseLocPermissionCheck = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (coarseLocPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                        //没有权限  请申请权限
                        try {
                            String tips = context.toolbarTitle.getText().toString();
                            popWindow = new PermissionPop();
                            popWindow.showPermissionPopWindow(context, context, "定位权限使用说明", "获取您的位置信息，用于" + tips);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Copied into an effectively final local so the subscribe lambda can capture it
                // and dismiss the popup whatever the user answers.
                PermissionPop finalPopWindow = popWindow;
                RxPermissions rxPermissions = new RxPermissions(context);
                rxPermissions
                        .request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> {
                            try {
                                if (finalPopWindow != null) {
                                    finalPopWindow.dismiss();
                                }
                                if (granted) { // Always true pre-M
                                    // 用户授予了权限。
                                    String key = TAG;
                                    // Every call registers under the same TAG key. Each callback
                                    // removes that key in its finally block after replying once.
                                    // onDestory removes it if no callback ever arrives.
                                    MapLocationForNative instance = MapLocationForNative.getInstance();
                                    instance.addOnLocationComplete(key, new OnLocationComplete() {
                                        @Override
                                        public void onLocationSuccess(LocationAddress data) {
                                            try {
                                                // The fix is copied into a LocationMap with
                                                // longitude, latitude and location type, wrapped in
                                                // a code-200 JSData, and serialized with JsonUtil
                                                // before completing the handler.
                                                LocationMap map = new LocationMap();
                                                map.setLng(data.longitude);
                                                map.setLat(data.latitude);
                                                map.setMapLocationType(data.locationType);

                                                JSData<LocationMap> data2 = new JSData<LocationMap>();
                                                data2.setCode(200);
                                                data2.setMessage("定位成功");
                                                data2.setData(map);
                                                if (handler != null) {
                                                    String json = JsonUtil.toJson(data2);
                                                    handler.complete(json);
                                                }
                                                CameraLogUtils.d(TAG,"onLocationSuccess:"+data);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (instance != null) {
                                                    instance.removeOnLocationComplete(key);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onLocationFail(LocationAddress data) {
                                            try {
                                                // On failure no coordinates are set. locationType is
                                                // written both as the map location type and as the
                                                // error code type, and the page receives code -1
                                                // with "定位失败".
                                                LocationMap map = new LocationMap();
                                                map.setMapLocationType(data.locationType);
                                                map.setErrorCodeType(data.locationType);

                                                JSData<LocationMap> data2 = new JSData<LocationMap>();
                                                data2.setCode(-1);
                                                data2.setMessage("定位失败");
                                                data2.setData(map);
                                                if (handler != null) {
                                                    String json = JsonUtil.toJson(data2);
                                                    handler.complete(json);
                                                }
                                                CameraLogUtils.d(TAG,"onLocationFail:"+data);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (instance != null) {
                                                    instance.removeOnLocationComplete(key);
                                                }
                                            }
                                        }
                                    });
                                    // The listener is registered before startLocation is called,
                                    // so a result delivered straight away still finds it. The -1
                                    // argument is passed through unchanged.
                                    instance.startLocation(-1);
                                } else {
                                    // A denied permission answers the page with code -1 and the
                                    // permission_tips_2 text, then shows a separate
                                    // permission_tips_3 toast.
                                    JSData<LocationMap> data2 = new JSData<LocationMap>();
                                    data2.setCode(-1);
                                    data2.setMessage(context.getString(R.string.permission_tips_2));
                                    handler.complete(Utils.toJson(data2));
                                    ToastUtil.show(context.getString(R.string.permission_tips_3));
                                }
                            } catch (Exception e) {

                            }
                        });
            } catch (Exception e) {
            }
        });
    }

    /**
     * Runs on the UI thread, posted from getLocation. The message, button text and confirm
     * listener are set again on the shared instance each time. The isShowing check keeps a second
     * call from showing the dialog twice.
     */
    private void openGPSDialog() {

        if (locationDialog == null) {
            locationDialog = new TipsDialog(context);
        }
        locationDialog.setMessage("定位服务已关闭，是否打开？");
        locationDialog.setConfigBtn("去打开");
        // Confirming opens the system location-source settings screen and closes the dialog. The
        // page is not notified when the user returns.
        locationDialog.setConfirmClickListener(view -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
            locationDialog.dismiss();
        });
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    /**
     * 跳转登录页面
     */
    @JavascriptInterface
    public void goToLogin(Object arg) {
        // The saved user configuration is cleared before the login screen opens.
        UserConfig.getInstance().clear();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK together with CLEAR_TOP brings LoginActivity forward and, if an instance
        // already exists in the task, finishes the activities above it. This bridge's own activity
        // is not finished explicitly here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Single entry point that dispatches on the "API" field to the handlers below. A non-object
     * argument or a missing "API" key throws, is printed, and gets no reply. An unrecognised API
     * value replies code -1 with an upgrade prompt.
     */
    @JavascriptInterface
    public void callHandler(Object arg, CompletionHandler<String> handler) {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            String api = jsonObject.getString("API");
            if (TextUtils.equals("orderLocationReport", api)) {
                orderLocationReport(arg, handler);
            } else if (TextUtils.equals("getDeviceId", api)) {
                getDeviceId(arg, handler);
            } else if (TextUtils.equals("jumpBluetoothLock", api)) {
                String warehouseCode = jsonObject.optString("warehouseCode");
                String warehouseName = jsonObject.optString("warehouseName");
                // optString returns an empty string for a missing key. An absent field and an
                // empty value are therefore both rejected with code -1, and no screen opens.
                if (TextUtils.isEmpty(warehouseName) || TextUtils.isEmpty(warehouseCode)) {
                    JSData<String> data = new JSData();
                    data.setCode(-1);
                    data.setMessage("参数异常");
                    handler.complete(JsonUtil.toJson(data));
                    return;
                }
                // On success the lock list opens, but no reply is sent to the page for this API.
                LockListActivity.Companion.start(context, warehouseCode, warehouseName, false);
            } else if (TextUtils.equals("multiFileShare", api)) {
                multiFileShare(arg, handler);
            } else if (TextUtils.equals("openSigningConfirmationPage", api)) {
                String carrierHeadUuid = jsonObject.optString("carrierHeadUuid");
                String takeDeliveryUuid = jsonObject.optString("takeDeliveryUuid");
                String takeUuid = jsonObject.optString("takeUuid");
                // The page sends the mode as "status". It defaults to 0 and is forwarded under the
                // same key in the bundle.
                int sendReceiptModel = jsonObject.optInt("status", 0);
                String h5_path = jsonObject.optString("signH5Url");
                try {
                    String businessOrderNo = jsonObject.optString("businessOrderNo", "");//订单号
                    boolean editFlag = jsonObject.optBoolean("editFlag", false);//编辑标识

                    String signHeadUuid = jsonObject.optString("signHeadUuid", "");//签收头id
                    String signRelationUuid = jsonObject.optString("signRelationUuid", "");//签收关联id
                    // The four identifiers used in the URL path and query are required.
                    // signHeadUuid, signRelationUuid and businessOrderNo may be empty and are
                    // passed along as empty strings.
                    if (TextUtils.isEmpty(carrierHeadUuid) || TextUtils.isEmpty(takeDeliveryUuid) || TextUtils.isEmpty(takeUuid) || TextUtils.isEmpty(h5_path)) {
                        JSData<String> data = new JSData();
                        data.setCode(-1);
                        data.setMessage("参数异常");
                        handler.complete(JsonUtil.toJson(data));
                        return;
                    }
                    // Example: with base web URL B, signH5Url "/sign" and takeUuid "t1", the
                    // result is B +
                    // "/app-transport-order/#/sign?signHeadUuid=…&signRelationUuid=…&carrierHeadUuid=…&takeDeliveryUuid=…&takeUuid=t1".
                    // The values are inserted as they are, without URL encoding.
                    String url = GlobalUser.INSTANCE.getCurrentSelectWebUrl() + "/app-transport-order/#" + h5_path + "?signHeadUuid=" + signHeadUuid + "&signRelationUuid=" + signRelationUuid + "&carrierHeadUuid=" + carrierHeadUuid + "&takeDeliveryUuid=" + takeDeliveryUuid + "&takeUuid=" + takeUuid;
                    Bundle bundle = new Bundle();
                    bundle.putString("webview_url_extra", url);
                    bundle.putInt("status", sendReceiptModel);
                    bundle.putString("signHeadUuid", signHeadUuid);
                    bundle.putString("signRelationUuid", signRelationUuid);
                    bundle.putString("carrierHeadUuid", carrierHeadUuid);
                    bundle.putString("takeDeliveryUuid", takeDeliveryUuid);
                    bundle.putString("takeUuid", takeUuid);
                    bundle.putString("businessOrderNo", businessOrderNo);//订单号
                    bundle.putBoolean("editFlag", editFlag);//编辑标识
                    // The signing screen opens as a fragment page through MerchantModel, with the
                    // full URL and every identifier in the bundle. No reply is sent for this API,
                    // and an exception while building it is only printed.
                    MerchantModel.INSTANCE.startModelPage(context, bundle, AddSignOrderFragment.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("openEContractBrowser", api)) {
                // openEContractBrowser is also exported on its own, so the page can reach it
                // either directly or through callHandler.
                openEContractBrowser(arg, handler);
            } else {
                // Fallback for any API name not handled above; the page is told to upgrade the
                // app.
                JSData<String> data = new JSData();
                data.setCode(-1);
                data.setMessage("当前版本不支持,请升级小宏人司机版APP 版本");
                handler.complete(JsonUtil.toJson(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5打开电子合同：复制链接并用浏览器打开
     *
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void openEContractBrowser(Object arg, CompletionHandler<String> handler) {
        try {
            // Toast, clipboard copy and browser launch are posted to the UI thread. This method
            // does not complete the handler on any path.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = (JSONObject) arg;
                    // A missing "url" gives an empty string, which is still copied and passed to
                    // the browser helper.
                    String url = jsonObject.optString("url");
                    ToastUtils.showShort("链接已复制并浏览器打开");
                    ClipboardUtils.copy(context, url);
                    OpenBrowserUtil.openBrowser(context, url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //获取唯一标识
    @JavascriptInterface
    public void getDeviceId(Object arg, CompletionHandler<String> handler) {
        // The finally block always sends a reply. It carries code 200 with the UUID when
        // BaseApplication supplies one, otherwise code -1 with no data.
        JSData<String> data = new JSData<>();
        try {
            String uuid = BaseApplication.instance.getUUID();
            data.setCode(200);
            data.setMessage("获取成功");
            data.setData(uuid);
        } catch (Exception e) {
            e.printStackTrace();
            data.setCode(-1);
            data.setMessage("获取失败");
        } finally {
            String json = JsonUtil.toJson(data);
            // The reply is written to the log only when LogEnable is set.
            if (LogUtilsLib.LogEnable) {
                LogUtilsLib.d(TAG, "ReportLocationManager getDeviceId 返回:" + json);
            }
            handler.complete(json);
        }
    }

    /**
     * 发起报单
     *
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void orderLocationReport(Object arg, CompletionHandler<String> handler) {
        // One JSData is shared by the listener callbacks and by the catch path; whichever path
        // replies fills it just before serializing.
        JSData<String> data = new JSData<>();
        try {
            // getShippingNoteInfos always returns an object, so the deciding check is on method.
            // If method is empty, no listener is registered and the page receives no reply. A
            // non-object argument fails the cast and reaches the catch, which replies -1 "参数错误".
            ShipNoteInfoResponse response = getShippingNoteInfos((JSONObject) arg);
            if (response != null && !TextUtils.isEmpty(response.method)) {
                // The listener is registered under the fixed key "orderReportH5" before allMethod
                // runs the request. Callbacks are matched against response.method, so reports for
                // other methods are ignored. The listener removes itself only after the matching
                // one has replied.
                ReportLocationManager.getInstance().addOnLocationComplete("orderReportH5", new MOnResultListener() {
                    @Override
                    public void onFailure(String s, String s1, String s2, List<ShippingNoteInfo> list) {
                        if (response.method.equals(s)) {
                            // The manager reports the failure code as a string, and it is parsed
                            // into the numeric JSData code; for example, s1 "1001" becomes code
                            // 1001.
                            int code = Integer.parseInt(s1);
                            data.setCode(code);
                            data.setMessage(s2);
                            handler.complete(JsonUtil.toJson(data));
                            ReportLocationManager.getInstance().removeOnLocationComplete("orderReportH5");
                        }
                    }

                    @Override
                    public void onSuccess(String s, List<ShippingNoteInfo> list) {
                        // Success is also matched on the method name before replying code 200 and
                        // removing the listener. One registration therefore answers one report.
                        if (response.method.equals(s)) {
                            data.setCode(200);
                            data.setMessage("调用成功");
                            handler.complete(JsonUtil.toJson(data));
                            ReportLocationManager.getInstance().removeOnLocationComplete("orderReportH5");
                        }
                    }
                }).allMethod(response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            data.setCode(-1);
            data.setMessage("参数错误");
            data.setData("参数错误");
            handler.complete(JsonUtil.toJson(data));
        }
    }

    /**
     * Builds the report request from the page's object: the top-level vehicleNumber, driverName,
     * remark and method, plus one MShippingNoteInfo for each element of "shippingNoteInfos". Every
     * field is read with optString, so missing fields become empty strings.
     */
    private ShipNoteInfoResponse getShippingNoteInfos(JSONObject arg) {
        ShipNoteInfoResponse response = new ShipNoteInfoResponse();
        if (LogUtilsLib.LogEnable) {
            LogUtilsLib.d(TAG, "H5调用方法 入参 arg:" + arg);
        }

        // optJSONArray returns null when the key is absent or is not an array. The loop's length()
        // call then throws and the catch prints it. The response comes back with an empty
        // shippingNoteInfos list, and the remark handling and getLocalShippingNoteInfo below are
        // skipped.
        JSONArray shippingNoteInfos = arg.optJSONArray("shippingNoteInfos");
        response.vehicleNumber = arg.optString("vehicleNumber");
        response.driverName = arg.optString("driverName");
        response.remark = arg.optString("remark");
        response.method = arg.optString("method");
        try {
            ArrayList<MShippingNoteInfo> nodeInfos = new ArrayList<MShippingNoteInfo>();
            response.shippingNoteInfos = nodeInfos;
            // Elements are read with getJSONObject, so a non-object element stops the loop.
            // Entries parsed before it stay in the list.
            for (int i = 0; i < shippingNoteInfos.length(); i++) {
                JSONObject info = shippingNoteInfos.getJSONObject(i);
                String orderUuid = info.optString("orderUuid");
                String shippingNoteNumber = info.optString("shippingNoteNumber");
                String serialNumber = info.optString("serialNumber");
                String startCountrySubdivisionCode = info.optString("startCountrySubdivisionCode");
                String endCountrySubdivisionCode = info.optString("endCountrySubdivisionCode");
                String startLongitude = info.optString("startLongitude");
                String startLatitude = info.optString("startLatitude");
                String endLongitude = info.optString("endLongitude");
                String endLatitude = info.optString("endLatitude");
                String startLocationText = info.optString("startLocationText");
                String endLocationText = info.optString("endLocationText");
                String vehicleNumber = info.optString("vehicleNumber");
                String driverName = info.optString("driverName");

                MShippingNoteInfo noteInfo = new MShippingNoteInfo();
                noteInfo.orderUuid = orderUuid;
                noteInfo.shippingNoteNumber = shippingNoteNumber;
                noteInfo.serialNumber = serialNumber;
                noteInfo.startCountrySubdivisionCode = startCountrySubdivisionCode;
                noteInfo.endCountrySubdivisionCode = endCountrySubdivisionCode;
                noteInfo.startLongitude = startLongitude;
                noteInfo.startLatitude = startLatitude;
                noteInfo.endLongitude = endLongitude;
                noteInfo.endLatitude = endLatitude;
                noteInfo.startLocationText = startLocationText;
                noteInfo.endLocationText = endLocationText;
                noteInfo.vehicleNumber = vehicleNumber;
                noteInfo.driverName = driverName;
                nodeInfos.add(noteInfo);
            }
            // The literal text "null" in remark is turned back into a Java null before the request
            // is used.
            if ("null".equals(response.remark)) {
                response.remark = null;
            }
            // Reached only when the whole array parsed without error, after the list and remark
            // are final.
            response.getLocalShippingNoteInfo();
            if (LogUtilsLib.LogEnable) {
                LogUtilsLib.d(TAG, "ReportLocationManager H5入参数:" + HttpUtil.postJsonExpose(response));
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 文件分享
     * urls 要下载的 URL
     * names 文件名
     * ziptype 0：分享多个文件，1：文件压缩分享
     * zipName 压缩包名称
     * title 底部弹框 标题
     * isShare 是否分享，0 不分享
     *
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void multiFileShare(Object arg, CompletionHandler<String> handler) {
        // One JSData is reused for every reply path, including the download callbacks that answer
        // after this method has returned.
        JSData<String> jsData = new JSData<>();
        try {
            JSONObject jsObject = ((JSONObject) arg);
            JSONArray urls = jsObject.optJSONArray("urls");
            JSONArray names = jsObject.optJSONArray("names");
            int ziptype = jsObject.optInt("ziptype", 0);
            String zipName = jsObject.optString("zipName");
            String title = jsObject.optString("title");
            // isShare defaults to 1. The value 0 is passed to the downloader as true in its last
            // argument, and only 1 triggers the Download-folder toast after success. ziptype 0 is
            // passed as true (separate files); any other value is passed as false.
            int isShare = jsObject.optInt("isShare", 1);

            // Converted before validation. A null array gives an empty list, because the
            // NullPointerException from length() is caught inside getListByJsonArray. Empty
            // strings are dropped, so these lists can be shorter than the raw arrays.
            ArrayList<String> urlsHttp = getListByJsonArray(urls);
            ArrayList<String> namesList = getListByJsonArray(names);

            // Validation uses the raw JSON arrays: both must be present, non-empty and the same
            // length. For example, 3 urls with 2 names is rejected with code -1 before any
            // permission prompt.
            if (urls == null || urls.length() == 0 || names == null || names.length() == 0 || names.length() != urls.length()) {
                jsData.setCode(-1);
                jsData.setMessage("参数异常");
                handler.complete(JsonUtil.toJson(jsData));
                return;
            }
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The explanation popup is shown first and dismissed in the subscriber once
                    // the storage answer arrives, whether the permission was granted or not.
                    PermissionPop pop = new PermissionPop();
                    pop.showPermissionPopWindow(context, context, "文件权限使用说明", "用于保存文件存储到手机");

                    RxPermissions permissions = new RxPermissions(context);
                    // Both storage permissions are requested together; the subscriber receives a
                    // single boolean that is true only when both were granted.
                    permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (pop != null) {
                            try {
                                pop.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (granted) {
                            // The downloader reports back through ShareCallBack. startDownload
                            // only shows a toast. error replies code -1 with the message, or
                            // "分享失败" if the message is null. showShareDialog replies code 200.
                            // finish sends nothing.
                            DownloadShareFileUtils.INSTANCE.downloadOriginalShareFileV2(context, title, urlsHttp, namesList, ziptype == 0, zipName, new DownloadShareFileUtils.ShareCallBack() {
                                @Override
                                public void finish() {

                                }

                                @Override
                                public void startDownload() {
                                    try {
                                        ToastUtil.show("下载中，请稍后");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void error(String message) {
                                    jsData.setCode(-1);
                                    jsData.setMessage(message == null ? "分享失败" : message);
                                    jsData.setData(message == null ? "分享失败" : message);
                                    handler.complete(JsonUtil.toJson(jsData));
                                }

                                @Override
                                public void showShareDialog() {
                                    CameraLogUtils.d(TAG, "multiFileShare:showShareDialog");
                                    // The success reply and the optional toast are posted to the
                                    // UI thread together.
                                    context.runOnUiThread(() -> {
                                        // 这里回调 分享结果到H5 中
                                        jsData.setCode(200);
                                        jsData.setMessage("分享成功");
                                        jsData.setData("分享成功");
                                        handler.complete(JsonUtil.toJson(jsData));
                                        if (isShare == 1) {
                                            ToastUtil.show("已经保存到 Download 文件夹下");
                                        }
                                    });


                                }
                            }, isShare == 0);

                        } else {
                            // A denied storage permission answers with code -1 and shows a toast;
                            // nothing is downloaded.
                            XToastUtils.toast("请打开存储权限");
                            jsData.setCode(-1);
                            jsData.setMessage("未打开存储权限");
                            handler.complete(JsonUtil.toJson(jsData));
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Any parse error before the UI hand-off replies code -1 with "分享失败".
            e.printStackTrace();
            jsData.setCode(-1);
            jsData.setMessage("分享失败");
            handler.complete(JsonUtil.toJson(jsData));
        }

    }

    /**
     * Collects the non-empty strings of the array in order; for example, ["a", "", "b"] gives [a,
     * b]. A null array, or a failure part-way through, returns whatever was collected so far. The
     * result is never null.
     */
    private ArrayList<String> getListByJsonArray(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    //刷新token
    @JavascriptInterface
    public void refreshToken(Object arg, CompletionHandler<String> handler) {
        // Token refresh is done by the activity, which receives the handler and is responsible for
        // replying.
        context.reFreshToken(handler);
    }

    /**
     * isFront 是否前置摄像头
     * type 上传方式 0:底部选择框 1:拍摄 2:从相册上传
     * isRemake 是否重拍
     * isSaveToAlbum 是否保存至相册
     * count 最多选择数量
     *
     * @param arg
     * @param handler
     */
    //上传图片（单/多图）
    @JavascriptInterface
    public void uploadImage(Object arg, CompletionHandler<String> handler) {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // getInt makes isFront, type, isRemake, isSaveToAlbum and count mandatory. If any is
            // missing or not numeric, the outer catch swallows the exception and the page gets no
            // reply.
            int isFront = jsonObject.getInt("isFront");
            int type = jsonObject.getInt("type");
            int isRemake = jsonObject.getInt("isRemake");
            int isSaveToAlbum = jsonObject.getInt("isSaveToAlbum");
            int count = jsonObject.getInt("count");
            // Compression quality defaults to 1000, and a "limit" of 0 or more replaces it. So 500
            // gives 500, -1 keeps 1000, and a missing key keeps 1000 because getInt throws into
            // the empty catch.
            int limit = 1000; // 图片压缩质量
            try {
                int par_limit = jsonObject.getInt("limit");
                if (par_limit >= 0) {
                    limit = par_limit;
                }
            } catch (Exception e) {

            }
            // Copied into an effectively final local so the UI-thread lambda can capture it.
            int finalLimit = limit;
            context.runOnUiThread(() -> {
                try {
                    // The toolbar title is read on the UI thread and used in the popup text
                    // explaining the camera request.
                    String tips = context.toolbarTitle.getText().toString();
                    PermissionPop pop = new PermissionPop();
                    pop.showPermissionPopWindow(context, context, "拍照权限使用说明", "获取拍照,用于" + tips);

                    RxPermissions rxPermissions = new RxPermissions(context);
                    // requestEachCombined emits one combined Permission for all three. It is
                    // granted only if every permission is granted, and
                    // shouldShowRequestPermissionRationale is true if any denied permission can
                    // still be asked for.
                    rxPermissions
                            .requestEachCombined(Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(permission -> {
                                try {
                                    if (pop != null) {
                                        pop.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (permission.granted) {
                                        // Type 1 shoots, type 2 picks up to count images from the
                                        // album, and type 0 shows the bottom chooser. Any other
                                        // type does nothing and no reply is sent. showBottomDialog
                                        // takes limit before count, while showPhoto takes count
                                        // before limit.
                                        switch (type) {
                                            case 1:
                                                context.showShoot(handler, isSaveToAlbum, finalLimit);
                                                break;
                                            case 2:
                                                context.showPhoto(handler, isSaveToAlbum, count, finalLimit);
                                                break;
                                            case 0:
                                                context.showBottomDialog(handler, isSaveToAlbum, finalLimit, count);
                                                break;
                                        }
                                    } else if (!permission.shouldShowRequestPermissionRationale) {
                                        context.showSettingDialog(context);
                                    }
                                } catch (Exception e) {
                                }
                            });
                } catch (Exception e) {
                }
            });

        } catch (Exception e) {

        }
    }

    //预览文件
    @JavascriptInterface
    public void previewFile(Object arg) throws JSONException {
        // Both "url" and "name" are required, and TbsReaderActivity receives them as extras under
        // the same keys. Any failure is silently ignored.
        try {
            JSONObject jsonObject = (JSONObject) arg;
            String fileUrl = jsonObject.getString("url");
            String fileName = jsonObject.getString("name");
            Intent intent = new Intent(context, TbsReaderActivity.class);
            intent.putExtra("url", fileUrl);
            intent.putExtra("name", fileName);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    //预览图片
    @JavascriptInterface
    public void previewImage(Object arg) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // Each element is converted with toString, so non-string entries are passed as their
            // text form. A missing "urls" array stops the call silently.
            JSONArray jsonArray = jsonObject.getJSONArray("urls");
            ArrayList<String> imageList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                imageList.add(jsonArray.get(i).toString());
            }
            Intent intent = new Intent(context, ImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imageList", imageList);
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
            // Applies the fade animations to this transition; it only takes effect when called
            // right after startActivity.
            context.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        } catch (Exception e) {

        }
    }

    //修改状态栏model
    @JavascriptInterface
    public void setStatusBarModel(Object arg) {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // The comparison ignores case. Any value other than light or dark, including a missing
            // key, leaves the status bar unchanged.
            String model = jsonObject.optString("model");
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("light".equalsIgnoreCase(model)) {
                        QMUIStatusBarHelper.setStatusBarLightMode(context);
                    } else if ("dark".equalsIgnoreCase(model)) {
                        QMUIStatusBarHelper.setStatusBarDarkMode(context);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the activity between "full", which hides the title navigation, and "normal", which
     * shows it; other values change nothing. The finally block always replies code 200 with data
     * 0, possibly before the posted UI change has run.
     */
    @JavascriptInterface
    public void setWebViewModel(Object object, CompletionHandler<String> handler) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            String model = jsonObject.optString("model");
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // context is declared as DSWebViewActivity, so this check only excludes
                        // null.
                        if (context instanceof DSWebViewActivity) {
                            if ("full".equalsIgnoreCase(model)) {
                                context.setTitleNavation(false);
                            } else if ("normal".equalsIgnoreCase(model)) {
                                context.setTitleNavation(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                com.calrato.wps.library.config.JSData data = new com.calrato.wps.library.config.JSData();
                data.setData(0);
                data.setCode(200);
                handler.complete(JsonUtil.toJson(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void canGoBackCloseWindow(Object object) {
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Delegates to the activity's closeWindowV2 on the UI thread; the argument is
                    // not read.
                    context.closeWindowV2();
                }
            });
        } catch (Exception e) {
            LogUtils.i("DSInterface", e.toString());
        }
    }

    //打开新web窗口
    @JavascriptInterface
    public void openNewWeb(Object arg) {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // getString requires "url", and an empty value is skipped. Otherwise a new
            // DSWebViewActivity loads it through the "webview_url_extra" extra, on top of the
            // current page.
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(url)) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, DSWebViewActivity.class);
                        intent.putExtra("webview_url_extra", url);
                        context.startActivity(intent);
                    }
                });

            }
        } catch (Exception e) {
        }
    }


    /**
     * Holds the most recent absolute URL computed by nativeDownloadFile, and each call overwrites
     * it. The value is copied to a local before posting, so a later call cannot change an earlier
     * download.
     */
    String downloadWebUrl = "";

    // 相对路径拼接为 /image/ 下的完整地址后下载
    @JavascriptInterface
    public void nativeDownloadFile(Object arg, CompletionHandler<String> handler) {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            String url = jsonObject.getString("url");

            // startsWith("http") already covers "https". Example: url "files/a.pdf" with base web
            // URL B becomes B + "/image/files/a.pdf", while an http-prefixed URL is used
            // unchanged.
            if (!url.startsWith("https") && !url.startsWith("http")) {
                downloadWebUrl = GlobalUser.INSTANCE.getCurrentSelectWebUrl() + "/image/" + url;
            } else {
                downloadWebUrl = url;
            }
            String fileName = jsonObject.getString("fileName");
            String finalDownloadUrl = downloadWebUrl;

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity performs the download and completes the handler. A missing
                    // "url" or "fileName" is only logged, and the page gets no reply.
                    context.doDownload(finalDownloadUrl, fileName, handler);
                }
            });

        } catch (Exception e) {
            com.calrato.wps.library.log.LogUtilsLib.d(e.toString());
        }
    }

    //js console
    @JavascriptInterface
    public void jsConsole(Object object) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            String str = "";
            // After the cast this instanceof test is true for any non-null value, so the
            // NBSJSONObjectInstrumentation path is taken. A non-object argument fails at the cast
            // and is logged by the catch.
            if (jsonObject instanceof JSONObject) {
                JSONObject resposonInfo = (JSONObject) jsonObject;
                jsonObject = resposonInfo;
                str = NBSJSONObjectInstrumentation.toString(jsonObject);
            } else {
                str = jsonObject.toString();
            }

            Log.e(TAG, "js调原生jsConsole方法获取内容:" + str);
        } catch (Exception e) {
            LogUtils.i("DSInterface", e.toString());
        }
    }

    @JavascriptInterface
    public void closeWindow(Object arg) {
        // closeType stays null when the argument is not an object, and becomes an empty string
        // when the key is missing. closeWindow is called in both cases.
        String closeType = null;
        try {
            JSONObject jsonObject = (JSONObject) arg;
            closeType = jsonObject.optString("closeType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local for the Runnable, so the close request always reaches the UI
        // thread, even when parsing failed.
        String finalCloseType = closeType;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.closeWindow(finalCloseType);
            }
        });

    }

    //定位地图
    @JavascriptInterface
    public void openLocation(Object arg) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // lat, lng and address are all required; a missing or non-numeric value stops the call
            // with only a log line. This runs on the calling thread and is not posted to the UI
            // thread.
            double lat = jsonObject.getDouble("lat");
            double lng = jsonObject.getDouble("lng");
            String address = jsonObject.getString("address");
            context.openLocalMap(lat, lng, address);
        } catch (Exception e) {
            Log.e("----------", e.toString());

        }
    }

    //打开web路由
    @JavascriptInterface
    public void openWebUrl(Object arg) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            if (jsonObject != null) {
                // The "params" string is used directly as the URL of a new DSWebViewActivity.
                String params = jsonObject.getString("params");
                Intent intent = new Intent(context, DSWebViewActivity.class);
                intent.putExtra("webview_url_extra", params);
                context.startActivity(intent);
            }
        } catch (Exception e) {

        }

    }


    //打开邮件
    @JavascriptInterface
    public void openEmail(Object arg) throws JSONException {
        context.runOnUiThread(() -> {
            try {
                // Finds every activity that handles mailto: and keeps one launch intent per
                // package. The result is offered in a chooser titled "选择邮箱", and the chosen app
                // opens at its launcher screen with nothing filled in.
                Uri uri = Uri.parse("mailto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
                List<String> packageNames = new ArrayList<String>();
                List<Intent> targetIntents = new ArrayList<Intent>();

                for (ResolveInfo info : activities) {
                    String packageName = info.activityInfo.packageName;
                    // One mail app can resolve to several activities, so packages are
                    // de-duplicated; two entries from the same package give one launch intent.
                    if (!packageNames.contains(packageName)) {
                        packageNames.add(packageName);
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        targetIntents.add(launchIntent);
                    }
                }

                if (!targetIntents.isEmpty()) {
                    // The first launch intent becomes the chooser's target, and the rest are added
                    // as EXTRA_INITIAL_INTENTS so all of them are listed. With a single package,
                    // the chooser shows just that app.
                    Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "选择邮箱");
                    if (chooserIntent != null) {
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
                        context.startActivity(chooserIntent);
                    } else {
                        ToastUtil.show("没有找到可用的邮件客户端");
                    }
                } else {
                    ToastUtil.show("没有找到可用的邮件客户端");
                }
            } catch (Exception e) {
            }
        });

    }

    //发送邮件
    @JavascriptInterface
    public void sendEmail(Object arg) {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps. address, title and
            // content are all required, or the call does nothing.
            Uri uri = Uri.parse("mailto:" + jsonObject.getString("address"));
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, jsonObject.getString("address"));  //邮件地址
            intent.putExtra(Intent.EXTRA_SUBJECT, jsonObject.getString("title"));// 主题
            intent.putExtra(Intent.EXTRA_TEXT, jsonObject.getString("content"));  //内容
            context.startActivity(Intent.createChooser(intent, "选择邮箱")); // 打开（选择）邮箱
        } catch (Exception e) {

        }
    }

    //发送邮件
    @JavascriptInterface
    public void sendEmailtwo(Object arg) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // ACTION_SEND with text/plain lets any app that accepts plain text appear. Here
            // EXTRA_EMAIL is given as a String array.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{jsonObject.getString("address")});
            intent.putExtra(Intent.EXTRA_SUBJECT, jsonObject.getString("title"));
            intent.putExtra(Intent.EXTRA_TEXT, jsonObject.getString("content"));
            context.startActivity(Intent.createChooser(intent, "选择邮箱"));
        } catch (Exception e) {

        }
    }

    //监听跳转
    @JavascriptInterface
    public void interceptJumpAction(Object arg, CompletionHandler<String> handler) {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            String interceptKey = jsonObject.getString("interceptKey");
            // The activity receives the key and the handler and decides when to reply. A missing
            // "interceptKey" is silently ignored.
            context.interceptJumpAction(interceptKey, handler);
        } catch (Exception e) {

        }
    }

    /**
     * 跳转指定页面
     */
    @JavascriptInterface
    public void jumpViewLayer(Object arg) {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            String href = jsonObject.getString("href");
            // Only "default" has an effect: result code 280 is set and the activity finishes,
            // handing that code to whoever started it. Any other href is ignored.
            if (href.equals("default")) {
                context.setResult(280);
                context.finish();
            }
        } catch (Exception e) {
        }
    }


    /**
     * 加水印图片上传
     * isFront 是否前置摄像头
     * type 上传方式 0:底部选择框 1:拍摄 2:从相册上传 3:从相册上传（needSysAlbum 为 1）
     * isSaveToAlbum 是否保存至相册
     * needSysAlbum、canAngularRotation、discriminateType、side、outsideUrl OCR 相关参数
     * count 最多选择数量
     * limit 图片压缩质量，默认1000
     * sceneCode 场景码
     * sceneName 场景名称
     * needHideOCRCommitPage 是否隐藏提交页面，默认0
     * displayAlbumSource、showAlbumInCamera、showImportOnAlbum 相册显示相关参数
     */
    @JavascriptInterface
    public void uploadWatermarkImage(Object arg, CompletionHandler<String> handler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // optInt and optString are used throughout, so every field is optional. Missing
            // integers become 0 and missing strings become empty, except needMirrorHandle, which
            // defaults to 1, and needHideOCRCommitPage, which defaults to 0.
            int isFront = jsonObject.optInt("isFront");
            int type = jsonObject.optInt("type");
            int isSaveToAlbum = jsonObject.optInt("isSaveToAlbum");
            String needSysAlbum = jsonObject.optString("needSysAlbum");
            int canAngularRotation = jsonObject.optInt("canAngularRotation");
            int count = jsonObject.optInt("count");
            int needMirrorHandle = jsonObject.optInt("needMirrorHandle", 1);//默认需要
            int needHideOCRCommitPage = jsonObject.optInt("needHideOCRCommitPage", 0);//默认不需要
            String sceneCode = jsonObject.optString("sceneCode");//场景码
            String sceneName = jsonObject.optString("sceneName");//场景名称

            String displayAlbumSource = jsonObject.optString("displayAlbumSource");
            String showImportOnAlbum = jsonObject.optString("showImportOnAlbum");
            String showAlbumInCamera = jsonObject.optString("showAlbumInCamera");
            String discriminateType = jsonObject.optString("discriminateType");
            String side = jsonObject.optString("side");
            String outsideUrl = jsonObject.optString("outsideUrl");
            // Unlike uploadImage, only a positive limit replaces the default 1000. A limit of 0,
            // or a missing key (optInt gives 0), keeps 1000.
            int limit = 1000; // 图片压缩质量
            try {
                int par_limit = jsonObject.optInt("limit");
                if (par_limit > 0) {
                    limit = par_limit;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int finalLimit = limit;


            // Everything from here runs on the UI thread: the toolbar title is read for the popup
            // text, then the permission flow starts.
            context.runOnUiThread(() -> {
                try {
                    String tips = context.toolbarTitle.getText().toString();
                    // This PermissionPop comes from a different package than the one used
                    // elsewhere in this class, and its show method takes the activity only once.
                    com.calrato.wps.library.view.PermissionPop pop = new com.calrato.wps.library.view.PermissionPop();
                    pop.showPermissionPopWindow(context, "拍照权限使用说明", "获取拍照,用于" + tips);
                    RxPermissions rxPermissions = new RxPermissions(context);
                    rxPermissions
                            .requestEachCombined(Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(permission -> {
                                try {
                                    if (pop != null) {
                                        pop.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    CameraLogUtils.e(TAG, "requestEachCombined");
                                    if (permission.granted) {
                                        UploadImageParams params = null;
                                        // An empty sceneCode selects the constructor without scene
                                        // fields; otherwise sceneCode and sceneName are carried in
                                        // the params.
                                        if (TextUtils.isEmpty(sceneCode)) {
                                            params = new UploadImageParams(isSaveToAlbum, finalLimit, count, 1, 0, isFront, needMirrorHandle);
                                        } else {
                                            params = new UploadImageParams(isSaveToAlbum, finalLimit, count, 1, 0, isFront, needMirrorHandle, sceneCode, sceneName);
                                        }
                                        // The OCR and album settings are applied before the
                                        // switch. The setNeedSysAlbum calls in the switch
                                        // therefore override the page's needSysAlbum for types 1,
                                        // 2 and 3, and type 0 keeps the value from
                                        // setOcrVersionData.
                                        params.setOcrVersionData(needSysAlbum, canAngularRotation, discriminateType, side, outsideUrl);
                                        params.setNeedHideOCRCommitPage(needHideOCRCommitPage);
                                        params.setDisplayAlbumSource(displayAlbumSource);
                                        params.setShowAlbumInCamera(showAlbumInCamera);
                                        params.setShowImportOnAlbum(showImportOnAlbum);
                                        // Types 2 and 3 both open the watermark album and differ
                                        // only in needSysAlbum ("0" versus "1"). Any other type
                                        // does nothing and no reply is sent.
                                        switch (type) {
                                            case 1:
                                                params.setNeedSysAlbum("0");
                                                context.showWaterMarkShoot(handler, params);
                                                break;
                                            case 2:
                                                params.setNeedSysAlbum("0");
                                                context.showWaterMarkAlbum(handler, params);
                                                break;
                                            case 3:
                                                params.setNeedSysAlbum("1");
                                                context.showWaterMarkAlbum(handler, params);
                                                break;
                                            case 0:
                                                context.showWaterMarkBottomDialog(handler, params);
                                                break;
                                        }
                                    } else if (!permission.shouldShowRequestPermissionRationale) {
                                        context.showSettingDialog(context);
                                    }
                                } catch (Exception e) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            // Errors while parsing the argument are only logged; the page gets no reply.
            CameraLogUtils.e(TAG, e.toString());
        }
    }

    /**
     * 人脸识别
     */
    @JavascriptInterface
    public void getFaceLiveImage(Object arg, CompletionHandler<String> handler) {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // datatype 0 asks for a base64 image in the reply; any other value sets
            // isShouldUpload, so the reply carries uploadImageModel instead. timeout and
            // retrycount default to 0 when absent and are handed to IntentUtils unchanged.
            int datatype = jsonObject.optInt("datatype");// 0为base64
            int timeout = jsonObject.optInt("timeout");//超时时间
            int retrycount = jsonObject.optInt("retrycount");//重试次数
            JSONArray livenessType = jsonObject.optJSONArray("LivenessType");//检测类型
            String moduletip = jsonObject.optString("moduletip");
            context.runOnUiThread(() -> {
                try {
                    RxPermissions rxPermissions = new RxPermissions(context);
                    rxPermissions
                            .requestEachCombined(Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(permission -> {
                                try {
                                    // If the activity is gone or finishing by the time the
                                    // permission answer arrives, nothing starts and no reply is
                                    // sent.
                                    if (context == null || context.isFinishing()) {

                                    } else {
                                        // The result callback is installed on the IntentUtils
                                        // singleton before FaceVerificaActivity is started, so the
                                        // callback is in place before the activity opens.
                                        if (permission.granted) {
                                            // 资源回调
                                            IntentUtils.getInstance().setResultCallBack(new IntentUtils.ResultCallBack() {
                                                @Override
                                                public void callReuslt() {
                                                    try {
                                                        JSData<Object> data = new JSData<>();
                                                        // The reply is built from what IntentUtils holds:
                                                        // the base64 string for datatype 0, otherwise
                                                        // uploadImageModel. When that is null, the reply is
                                                        // code -1 with IntentUtils.ErrorMessage, or "获取失败"
                                                        // if there is none. clearResource sits in finally,
                                                        // so it runs even if building the reply throws.
                                                        if (datatype == 0) {
                                                            String base64Image = IntentUtils.getInstance().getBase64Data();
                                                            if (base64Image == null) {
                                                                data.setCode(-1);
                                                                data.setMessage(IntentUtils.getInstance().ErrorMessage != null ? IntentUtils.getInstance().ErrorMessage : "获取失败");
                                                            } else {
                                                                data.setCode(200);
                                                                data.setData(base64Image);
                                                                data.setMessage("获取成功");
                                                            }
                                                        } else {
                                                            if (IntentUtils.getInstance().uploadImageModel != null) {
                                                                data.setCode(200);
                                                                data.setData(IntentUtils.getInstance().uploadImageModel);
                                                                data.setMessage("获取成功");
                                                            } else {
                                                                data.setCode(-1);
                                                                data.setMessage(IntentUtils.getInstance().ErrorMessage != null ? IntentUtils.getInstance().ErrorMessage : "获取失败");
                                                            }
                                                        }
                                                        handler.complete(JsonUtil.toJson(data));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        IntentUtils.getInstance().clearResource();
                                                    }
                                                }

                                                @Override
                                                public void timeout(ArrayList<String> timeoutList) {
                                                    try {
                                                        JSData<Object> data = new JSData<>();
                                                        // A timeout replies code 504, with the list supplied
                                                        // to the callback as its data, and then clears the
                                                        // IntentUtils resources.
                                                        data.setCode(504);
                                                        data.setData(timeoutList);
                                                        data.setMessage("活体检测超时");
                                                        handler.complete(JsonUtil.toJson(data));
                                                        IntentUtils.getInstance().clearResource();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void release() {

                                                }
                                            });
                                            // typeList stays null when LivenessType is absent or
                                            // empty. Otherwise it keeps only the non-empty
                                            // strings; for example, ["a", "", "b"] becomes [a, b].
                                            ArrayList<String> typeList = null;
                                            if (livenessType != null && livenessType.length() > 0) {
                                                typeList = new ArrayList<>();
                                                for (int i = 0; i < livenessType.length(); i++) {
                                                    String type = livenessType.optString(i);
                                                    if (!TextUtils.isEmpty(type)) {
                                                        typeList.add(type);
                                                    }
                                                }
                                            }
                                            // 赋值 true/false
                                            if (datatype == 0) {
                                                // These settings go into IntentUtils fields rather
                                                // than intent extras, and they are all written
                                                // before startFaceVerificaActivity is called.
                                                IntentUtils.getInstance().isShouldUpload = false;
                                            } else {
                                                IntentUtils.getInstance().isShouldUpload = true;
                                            }
                                            IntentUtils.getInstance().timeout = timeout;
                                            IntentUtils.getInstance().retrycount = retrycount;
                                            FaceVerificaActivity.startFaceVerificaActivity(
                                                    context,
                                                    true,
                                                    moduletip,
                                                    typeList);
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            // When a rationale can still be shown, a toast comes
                                            // before the settings dialog; a permanent refusal
                                            // opens the dialog directly. Neither branch replies to
                                            // the page.
                                            XToastUtils.toast("请打开摄像头权限");
                                            context.showSettingDialog(context);
                                        } else {
                                            context.showSettingDialog(context);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            // Parse failures are only logged, and the page gets no reply.
            LogUtil.e(TAG, e.toString());

        }
    }

    /**
     * Removes the location listener that getLocation registered under TAG and clears all
     * IntentUtils state. Callbacks that still hold this bridge's handlers are released when the
     * page goes away.
     */
    public void onDestory() {
        MapLocationForNative.getInstance().removeOnLocationComplete(TAG);
        IntentUtils.getInstance().clearAll();
    }

}
