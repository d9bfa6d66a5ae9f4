/*
 * Opens the camera from the home screen and checks it was asked for up to nine photos. It takes
 * one shot, confirms it, then waits until the local table holds exactly that photo with status -1
 * and the saved-to-offline-library toast shows. The @Config shadow and the instrumented
 * androidx.camera.core package let Robolectric replace ImageCapture, so a capture completes
 * without a camera.
 */
package com.calrato.wps.application.watermark.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.camera.core.ImageCapture;
import androidx.fragment.app.FragmentActivity;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.watermark.WatermarkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;

import stubs.server.BackendServer;

/** Job: take watermark photos from Home, kept in the local table, uploaded in the background. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = WatermarkRun.ShadowImageCapture.class, instrumentedPackages = "androidx.camera.core")
public class WaterMarkCameraTest {

    @Test
    public void photoFromHomeIsSavedThenUploadedByTheWorker() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            main.findViewById(R.id.ll_shuiyin_camera).performClick();
            AppRun.settle();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(WaterMarkNewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(9, started.getIntExtra("count", 0));
            // The opened activity hosts the camera fragment in android.R.id.content, where it is
            // looked up.
            FragmentActivity camera = (FragmentActivity) AppRun.open(started);
            WaterMarkNewFragment fragment = (WaterMarkNewFragment) camera.getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
            assertNotNull(fragment);
            fragment.setMImageCapture(new ImageCapture.Builder().build()); // what bindPreview gives once a camera runs

            // Settling after the capture lets the shot land in the preview adapter before its size
            // is checked.
            camera.findViewById(R.id.btn_capture).performClick();
            AppRun.settle();
            assertEquals(1, fragment.getPreviewImageAdapter().getData().size());
            camera.findViewById(R.id.btn_ok).performClick();

            // The list must equal exactly one -1 entry, so a leftover row or a photo still waiting
            // for the worker keeps the poll failing until it times out.
            assertTrue(WatermarkRun.waitFor(() -> WatermarkRun.localStatuses().equals(Collections.singletonList(-1))));
            assertEquals("图片已保存至：照片库-离线照片库。", WatermarkRun.toastText());
        } finally {
            server.stop();
        }
    }
}
