/*
 * Calls the bridge handlers that a DSWebViewActivity page uses for device features, and checks the
 * screens they open and the answers the page gets back. Each test opens a logged-in page with
 * helpers from DSWebViewActivityTest and calls a handler with page(), passing its name and JSON
 * arguments. Answers are read from the last JavaScript the WebView evaluated, parsed by
 * lastAnswer. Screens started for a result are found by request code with startedFor and answered
 * with albumPicks as if the album had returned the files. QR images are drawn with ZXing and saved
 * as PNG files, and the login state is cleared after each test.
 */
package com.calrato.logistics.driver.activity;

import static com.calrato.logistics.driver.activity.DSWebViewActivityTest.loggedInPage;
import static com.calrato.logistics.driver.activity.DSWebViewActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.dialog.ChooseMapDialog;
import com.calrato.logistics.driver.dialog.PhotoDialog;
import com.calrato.logistics.driver.dialog.WebViewImgDialog;
import com.calrato.logistics.driver.dsbridge.DWebView;
import com.calrato.logistics.driver.face.FaceVerificaActivity;
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/**
 * What web pages ask of the device through the bridge (jobs 43–47): scan a QR code (decoded from a
 * picked image, the camera being a device), pick and upload photos, open a location in a map app,
 * save or decode a long-pressed image, the face check, downloads and the watermark camera.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageDevicesTest {

    /**
     * A new backend per test, started in start and stopped in stop.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = AppRun.startBackend();
    }

    @After
    public void stop() {
        server.stop();
        // the user settings (and UserConfig's cached token) outlive the test: the next one starts logged out
        com.calrato.logistics.driver.utils.UserConfig.getInstance().clear();
        // commit rather than apply, so the cleared preferences are written before the next test
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
    }

    /**
     * Grants the camera, storage and fine location permissions to the application; each test that
     * needs them calls this first.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * ZXing encodes the text into a 300×300 module matrix, copied pixel by pixel: set modules
     * become black, the rest white. The class's native graphics mode keeps real pixels in the
     * bitmap, so the app can decode it again.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a full-quality PNG under the name in the app cache dir, overwriting a
     * file of the same name from an earlier test.
     */
    private static File png(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The bridge answers by evaluating a script that starts with "cb("; the text between those
     * three characters and ".data);" is a JSON object. Its "data" field is returned as a string.
     * For example, the script cb({"data":"{\"code\":200}"}.data); gives {"code":200}, which
     * callers parse again.
     */
    private static String lastAnswer(DWebView webView) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("cb("));
        return new JSONObject(script.substring(3, script.indexOf(".data);"))).getString("data");
    }

    /** The screen the activity started for a result with the request code (other starts are passed over). */
    private static ShadowActivity.IntentForResult startedFor(Activity activity, int requestCode) {
        // Each call takes the next intent off the shadow's queue, so starts with other request
        // codes are dropped and later calls cannot see them.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode == requestCode) {
                return next;
            }
        }
        // Reached once the queue is empty without a start for this request code.
        throw new AssertionError("nothing started for request " + requestCode);
    }

    /** The album picks the file: the picker answers the request it was started with. */
    private static void albumPicks(Activity activity, int requestCode, Intent result) {
        ShadowActivity.IntentForResult picker = startedFor(activity, requestCode);
        // Delivers RESULT_OK and the result intent to the activity for the intent it started, the
        // same way a returning picker would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    /**
     * CameraX finds its Camera2 implementation through the manifest entry the camera-camera2 AAR
     * brings (its manifest is not merged here): the device's part is given to it directly.
     */
    private static Intent cameraReady(Intent scan) {
        // configureInstance allows one configuration per process, so a later test's call throws
        // IllegalStateException, which is ignored; the intent comes back unchanged so the call can
        // wrap it.
        try {
            androidx.camera.lifecycle.ProcessCameraProvider.configureInstance(androidx.camera.camera2.Camera2Config.defaultConfig());
        } catch (IllegalStateException alreadyConfigured) {
            // one configuration per process
        }
        return scan;
    }

    @Test
    public void scanQRCodeDecodesAPickedImageAndAnswersThePage() throws Exception {
        grant();
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        page(page, "scanQRCode", "{\"needResult\":1}");
        ShadowActivity.IntentForResult scanning = startedFor(page, 276);
        assertEquals(ScanActivity.class.getName(), scanning.intent.getComponent().getClassName());

        Activity scan = AppRun.open(cameraReady(scanning.intent));
        scan.findViewById(R.id.iv_gallery).performClick();
        File picture = png(qr("TMS-ORDER-0001"), "qr.png");
        albumPicks(scan, 277, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(scan.isFinishing());
        // The scan screen's result code and intent go back to the page as the answer to its
        // request 276 start.
        shadowOf(page).receiveResult(scanning.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        AppRun.settle();
        JSONObject answer = new JSONObject(lastAnswer(page.findViewById(R.id.webview)));
        assertEquals(200, answer.getInt("code"));
        // The page gets code 200 and, as resultStr, exactly the text encoded in the image.
        assertEquals("TMS-ORDER-0001", answer.getJSONObject("data").getString("resultStr"));
    }

    @Test
    public void aPickedImageWithoutACodeIsRefused() throws Exception {
        grant();
        Activity scan = AppRun.open(cameraReady(new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)));
        scan.findViewById(R.id.iv_gallery).performClick();
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        albumPicks(scan, 277, new Intent().setData(Uri.fromFile(png(blank, "blank.png"))));
        assertEquals(scan.getString(R.string.qr_scan_error_tips), Toasts.latest());
        assertTrue(!scan.isFinishing());
    }

    @Test
    public void uploadImageUploadsTheAlbumPicksToTheServer() throws Exception {
        File photo = png(qr("photo"), "receipt.png");
        JSONObject answer = uploadAlbumPicks(photo);
        assertEquals(200, answer.getInt("code"));
        JSONArray uploaded = answer.getJSONArray("data");
        assertEquals(1, uploaded.length());
        assertEquals("receipt.png", uploaded.getJSONObject(0).getString("originalFilename"));
        assertEquals(String.valueOf(photo.length()), uploaded.getJSONObject(0).getString("fileSize"));
    }

    @Test
    public void aPickTheServerRefusesStillLetsThePageHaveItsAnswer() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.png");
        // Opening and closing the stream leaves a file of zero bytes.
        new FileOutputStream(empty).close();
        JSONObject answer = uploadAlbumPicks(png(qr("photo"), "receipt.png"), empty);
        assertEquals(1, answer.getJSONArray("data").length());
    }

    /**
     * Static, so it counts starts across all tests of the class in this JVM; the first upload
     * idles one minute, the second two, and so on.
     */
    private static int pictureSelectorStarts;

    /** Answers the page's uploadImage call with album picks of these files; returns the page's answer. */
    private JSONObject uploadAlbumPicks(File... files) throws Exception {
        grant();
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        // uploadImage gives nothing back at once; the answer comes later through the evaluated cb
        // script. count 2 lets both picks through.
        assertNull(page(page, "uploadImage", "{\"isFront\":0,\"type\":0,\"isRemake\":0,\"isSaveToAlbum\":0,\"count\":2}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PhotoDialog);
        // PictureSelector refuses a second start within its double-click window, timed on the clock
        // each test restarts: let the window of an earlier test's start pass, so each start here
        // comes later on that clock than the one before
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(++pictureSelectorStarts));
        // The PhotoDialog's tv_take_pic button starts the album picker for request 111.
        dialog.findViewById(R.id.tv_take_pic).performClick();
        AppRun.settle();

        ArrayList<LocalMedia> picks = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            picks.add(media);
        }
        // Each pick is a LocalMedia with only its path set, passed as a parcelable list under the
        // extra_result_media key.
        albumPicks(page, 111, new Intent().putParcelableArrayListExtra("extra_result_media", picks));
        AppRun.settle();
        return new JSONObject(lastAnswer(page.findViewById(R.id.webview)));
    }

    @Test
    public void fileInputOfThePageGetsTheAlbumPick() throws Exception {
        grant();
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/form");
        DWebView webView = page.findViewById(R.id.webview);
        List<Uri[]> chosen = new ArrayList<>();
        // Records each call the page's file chooser callback receives.
        ValueCallback<Uri[]> callback = chosen::add;
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_pic).performClick();
        AppRun.settle();
        Uri picked = Uri.fromFile(png(qr("form"), "form.png"));
        albumPicks(page, 278, new Intent().setData(picked));
        assertEquals(1, chosen.size());
        assertEquals(picked, chosen.get(0)[0]);
    }

    @Test
    public void openLocationOffersTheMapAppsThatAreInstalled() throws Exception {
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        page(page, "openLocation", "{\"lat\":31.23,\"lng\":121.47,\"address\":\"上海仓\"}");
        Dialog maps = ShadowDialog.getLatestDialog();
        assertTrue(maps instanceof ChooseMapDialog);
        maps.findViewById(R.id.tv_gaode_map).performClick();
        assertEquals(page.getString(R.string.download_amap_tips), Toasts.latest());
        assertNull(shadowOf(page).getNextStartedActivity());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(page.getPackageManager()).installPackage(baidu);
        maps.findViewById(R.id.tv_baidu_map).performClick();
        String uri = shadowOf(page).getNextStartedActivity().getDataString();
        assertTrue(uri, uri.startsWith("baidumap://map/marker?location=31.23,121.47&title=上海仓"));
    }

    @Test
    public void longPressedQrImageIsDecodedAndItsLinkLoaded() throws Exception {
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        DWebView webView = page.findViewById(R.id.webview);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr(server.getBaseUrl() + "app-transport-order/#/detail").compress(Bitmap.CompressFormat.PNG, 100, png);
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, dataUrl));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        AppRun.settle();

        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof WebViewImgDialog);
        RecyclerView list = options.findViewById(R.id.recyclerView);
        // The dialog's RecyclerView has no child views until it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        assertEquals(server.getBaseUrl() + "app-transport-order/#/detail", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void nativeDownloadFileSavesTheServersFile() throws Exception {
        grant();
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        page(page, "nativeDownloadFile", "{\"url\":\"" + server.getBaseUrl() + "image/kb/safety.docx\",\"fileName\":\"safety.docx\"}");
        AppRun.settle();
        JSONObject answer = new JSONObject(lastAnswer(page.findViewById(R.id.webview)));
        assertEquals(200, answer.getInt("code"));
        String dir = answer.getString("message").replace(" 路径下，文件下载完成", "");
        assertTrue(new File(dir, "safety.docx").length() > 0);
    }

    @Test
    public void nativeDownloadFileOfAFileTheServerLacksFails() throws Exception {
        grant();
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        page(page, "nativeDownloadFile", "{\"url\":\"" + server.getBaseUrl() + "image/kb/gone.docx\",\"fileName\":\"gone.docx\"}");
        AppRun.settle();
        assertEquals(-1, new JSONObject(lastAnswer(page.findViewById(R.id.webview))).getInt("code"));
    }

    @Test
    public void faceAndWatermarkHandlersOpenTheirScreens() throws Exception {
        grant();
        DSWebViewActivity page = loggedInPage("/app-transport-order/#/list");
        page(page, "getFaceLiveImage", "{\"datatype\":0,\"moduletip\":\"请本人操作\",\"LivenessType\":[\"Eye\",\"Mouth\"]}");
        Intent face = shadowOf(page).getNextStartedActivity();
        assertEquals(FaceVerificaActivity.class.getName(), face.getComponent().getClassName());
        assertTrue(face.getBooleanExtra("facetype", false));
        assertEquals("请本人操作", face.getStringExtra("facetypetip"));

        page(page, "uploadWatermarkImage", "{\"type\":1,\"count\":3,\"sceneCode\":\"SIGN\",\"sceneName\":\"签收\"}");
        ShadowActivity.IntentForResult camera = startedFor(page, 404);
        assertEquals(WaterMarkNewActivity.class.getName(), camera.intent.getComponent().getClassName());
    }
}
