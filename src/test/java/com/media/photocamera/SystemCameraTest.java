/*
 * Checks the path where CameraStart hands picture taking to the device's own camera app through
 * SystemCameraActivity. The first test registers a fake camera activity that answers
 * ACTION_IMAGE_CAPTURE, opens the screen and finds the capture intent it started. It writes a JPEG
 * to the output URI that intent names, then feeds back RESULT_OK the way the camera app would. The
 * screen should then finish with one photo whose compressed file exists. The second test registers
 * no camera app, and the screen must close at once.
 */
package com.media.photocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.calrato.logistics.driver.AppRun;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.media.photocamera.activity.SystemCameraActivity;
import com.media.photocamera.imagelist.CameraImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import stubs.server.BackendServer;

/** Job: the system camera screen CameraStart opens hands the photo the camera app wrote back, compressed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SystemCameraTest {

    @Test
    public void systemCameraReturnsTheWrittenPhoto() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            // the device's camera app
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addActivityIfNotPresent(new ComponentName("com.android.camera", "com.android.camera.Camera"));
            IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
            // Implicit intents only resolve to activities whose filter includes CATEGORY_DEFAULT,
            // so the filter needs this category to be found.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addIntentFilterForActivity(new ComponentName("com.android.camera", "com.android.camera.Camera"), filter);
            Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // startActivityForResultBySystemCamera always opens SystemCameraActivity; it is that
            // screen, not the host, that later fires the capture intent.
            new CameraStart.CameraStartBuilder().setSizeLimit(1024).build().startActivityForResultBySystemCamera(host, 9);
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(SystemCameraActivity.class.getName(), intent.getComponent().getClassName());
            Activity camera = AppRun.open(intent);

            ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
            // Started-for-result intents are recorded with the host's own start of this screen
            // first, and that one carries no action, so entries are skipped until one with an
            // action appears.
            while (capture != null && capture.intent.getAction() == null) { // the host's start of this screen
                capture = shadowOf(camera).getNextStartedActivityForResult();
            }
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output URI comes from the screen's own capture intent, so the bytes land exactly
            // where the screen will look for the photo.
            try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
                out.write(WatermarkRun.jpeg()); // what the camera app writes
            }
            // receiveResult delivers the outcome to onActivityResult with the capture intent's
            // request code. The null data matches a camera app that only writes to EXTRA_OUTPUT.
            shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
            assertTrue(WatermarkRun.waitFor(camera::isFinishing));
            List<?> photos = (List<?>) shadowOf(camera).getResultIntent().getSerializableExtra("call_back_photolist");
            assertEquals(1, photos.size());
            // compressPath is checked rather than the original path because the size limit of 1024
            // makes the screen produce a compressed copy.
            assertTrue(new File(((CameraImageBean) photos.get(0)).compressPath).length() > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutACameraAppTheScreenCloses() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new CameraStart.CameraStartBuilder().setSizeLimit(1024).build().startActivityForResultBySystemCamera(host, 9);
            Activity camera = AppRun.open(shadowOf(host).getNextStartedActivity());
            // No activity answers ACTION_IMAGE_CAPTURE here, so the screen finishes inside its own
            // start-up without any result.
            assertTrue(camera.isFinishing());
        } finally {
            server.stop();
        }
    }
}
