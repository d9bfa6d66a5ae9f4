/*
 * Checks that the two in-app camera screens CameraStart launches take one picture and return it to
 * the starting screen. openCamera asks the builder to start a screen from a bare host activity,
 * confirms which class the intent targets and opens it. giveCamera then plants an ImageCapture
 * where the fragment expects one, because CameraX never binds a real camera under Robolectric. The
 * class-level shadow stands in for the capture itself, and the instrumented package lets
 * Robolectric apply that shadow to androidx.camera.core classes. Each test presses capture and
 * then OK, and reads the finished activity's result intent.
 */
package com.media.photocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.camera.core.ImageCapture;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.media.photocamera.activity.CameraXFacePhotoFragmentActivity;
import com.media.photocamera.activity.CameraXFragmentActivity;
import com.media.photocamera.fragment.CameraXFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import stubs.server.BackendServer;

/** Job: the camera screens CameraStart opens take a picture and hand it back as their result. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = WatermarkRun.ShadowImageCapture.class, instrumentedPackages = "androidx.camera.core")
public class CameraStartTest {

    /** A screen of the host app starts the camera through the builder; the camera screen opens. */
    private static FragmentActivity openCamera(Activity host, CameraStart.CameraStartBuilder builder, Class<?> expected) throws Exception {
        // Request code 7 is arbitrary; the test only reads the result the camera screen sets on
        // itself, not what the host receives.
        builder.build().startActivityForResult(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Comparing class names proves which screen the builder's options chose, e.g.
        // setFaceCut(true) must lead to the face-photo activity.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (FragmentActivity) AppRun.open(intent);
    }

    /** The camera the screen would bind once CameraX runs, set where bindPreview puts it. */
    private static void giveCamera(Fragment fragment) throws Exception {
        // getDeclaredField on the runtime class finds the field only if that exact class declares
        // it, so both camera fragments must declare mImageCapture themselves.
        Field field = fragment.getClass().getDeclaredField("mImageCapture");
        field.setAccessible(true);
        // Without this, capture would find no ImageCapture because bindPreview never runs without
        // a real camera.
        field.set(fragment, new ImageCapture.Builder().build());
    }

    @Test
    public void cameraXScreenReturnsThePhotosTaken() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The size limit and maximum count of 3 are passed through the builder, yet one
            // capture followed by OK still ends the screen with a single photo.
            FragmentActivity camera = openCamera(host, new CameraStart.CameraStartBuilder().setMaxCount(3).setSizeLimit(1024),
                    CameraXFragmentActivity.class);
            CameraXFragment fragment = (CameraXFragment) camera.getSupportFragmentManager().findFragmentById(R.id.container);
            giveCamera(fragment);
            camera.findViewById(R.id.btn_capture).performClick();
            // Capture completes off the main thread, so the test polls until the OK button is
            // shown rather than asserting right after the click.
            assertTrue(WatermarkRun.waitFor(() -> camera.findViewById(R.id.btn_ok).isShown()));
            camera.findViewById(R.id.btn_ok).performClick();
            assertTrue(WatermarkRun.waitFor(camera::isFinishing));
            ShadowActivity shadow = shadowOf(camera);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            // The photo list travels as a Serializable extra under call_back_photolist, the same
            // key SystemCameraTest reads.
            List<?> photos = (List<?>) shadow.getResultIntent().getSerializableExtra("call_back_photolist");
            assertEquals(1, photos.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void faceCameraReturnsTheFacePhoto() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // Face cut plus front-first selects the face-photo screen instead of the general
            // CameraX screen.
            FragmentActivity camera = openCamera(host, new CameraStart.CameraStartBuilder().setFaceCut(true).setIsFrontFirst(true),
                    CameraXFacePhotoFragmentActivity.class);
            Fragment fragment = camera.getSupportFragmentManager().findFragmentById(R.id.container);
            giveCamera(fragment);
            camera.findViewById(R.id.btn_capture).performClick();
            assertTrue(WatermarkRun.waitFor(() -> camera.findViewById(R.id.btn_ok).isShown()));
            camera.findViewById(R.id.btn_ok).performClick();
            // Unlike the general screen, this one is already finishing when the OK click returns,
            // so no wait is needed.
            assertTrue(camera.isFinishing());
            String path = shadowOf(camera).getResultIntent().getStringExtra("call_back_facephoto");
            // The face screen returns a file path under call_back_facephoto instead of a list; a
            // non-empty file shows the picture was actually written.
            assertTrue(new File(path).length() > 0);
        } finally {
            server.stop();
        }
    }
}
