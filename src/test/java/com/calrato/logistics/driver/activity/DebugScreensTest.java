/*
 * Runs four screens under Robolectric, each against a backend that is started before the test and
 * stopped after it. A test screen sends a typed URL on to a web page and writes a scan result back
 * onto its button. A photo screen asks the gallery for content, an HTML screen shows the privacy
 * page text, and an image preview pages through two URLs passed in a bundle. Each test opens its
 * screen through AppRun.open, then checks the intent it started or the text it shows. Teardown
 * wipes the cached user and the "user" preferences, so the tests do not depend on their order.
 */
package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.BackendServer;

/** The debug screens the manifest declares (job 67) and the image preview (previewImage). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DebugScreensTest {

    /**
     * A new server for each test; its base URL prefixes every address the tests type or pass in.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = AppRun.startBackend();
        // Granted up front so the camera and storage screens are not held back by a permission
        // request; the shadow application answers permission checks from this list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
        // the user settings (and UserConfig's cached token) outlive the test: the next one starts logged out
        com.calrato.logistics.driver.utils.UserConfig.getInstance().clear();
        // commit() writes synchronously, so the cleared preferences are gone before the next test
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
    }

    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void testActivityOpensATypedPageAndShowsAScanResult() throws Exception {
        Activity test = open(TestActivity.class);
        ((EditText) test.findViewById(R.id.et_url)).setText(server.getBaseUrl() + "page");
        test.findViewById(R.id.btn_web).performClick();
        // The typed text must reach the started activity unchanged under webview_url_extra.
        // getNextStartedActivity removes that intent from the queue, so the next request read
        // below is the scan.
        assertEquals(server.getBaseUrl() + "page", shadowOf(test).getNextStartedActivity().getStringExtra("webview_url_extra"));

        test.findViewById(R.id.bt5).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // receiveResult acts as if ScanActivity returned RESULT_OK, and the screen must copy the
        // qr_code_extra value onto the button that asked for the scan.
        shadowOf(test).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qr_code_extra", "YD0001"));
        assertEquals("YD0001", ((Button) test.findViewById(R.id.bt5)).getText().toString());
    }

    @Test
    public void photoActivityAsksTheGalleryForAnImage() throws Exception {
        Activity photo = open(PhotoActivity.class);
        photo.findViewById(R.id.btn1).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Pinned exactly as the screen sends it, so changing the request code on the screen fails
        // this check.
        assertEquals(273, gallery.requestCode);
    }

    @Test
    public void showHtmlActivityShowsThePrivacyPageText() throws Exception {
        Activity page = open(ShowHtmlActivity.class);
        AppRun.settle();
        String text = ((TextView) page.findViewById(R.id.tv_content)).getText().toString();
        // Passing the text as the message prints the whole page content when the sentence is
        // missing.
        assertTrue(text, text.contains("我们仅在提供运输服务所必需的范围内收集您的信息"));
    }

    @Test
    public void imagePreviewPagesThroughTheImages() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imageList", new ArrayList<>(Arrays.asList(server.getBaseUrl() + "a.png", server.getBaseUrl() + "b.png")));
        // The index is zero-based: 1 picks the second of the two URLs, which the counter shows as
        // "2/2".
        bundle.putInt("imageCurrentIndex", 1);
        // The screen reads the list and the index from a Bundle nested under the "bundle" extra,
        // not from top-level extras.
        Activity images = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("bundle", bundle));
        assertEquals(2, ((RecyclerView) images.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        assertEquals("2/2", ((TextView) images.findViewById(R.id.tv_image_index)).getText().toString());
    }
}
