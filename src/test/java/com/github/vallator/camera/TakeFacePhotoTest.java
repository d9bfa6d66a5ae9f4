/*
 * Runs the face photo demo against a shadowed camera. TestCameraActivity's face button starts
 * TakeFacePhotoActivity for a result, and a faked surface change lets it open the camera. The
 * capture button calls takePicture, whose shadow hands back a JPEG at once, and the confirmed
 * result is fed back so the demo button shows the file size. A back camera is registered first so
 * there is a camera to open.
 */
package com.github.vallator.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calrato.logistics.driver.AppRun;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.github.vallator.camera.facecamera.TakeFacePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.server.BackendServer;

/** Job: the face-photo demo — TestCameraActivity's face button → TakeFacePhotoActivity takes a picture → its size shown back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = TakeFacePhotoTest.JpegCamera.class)
public class TakeFacePhotoTest {

    /** The camera device: a shot hands a JPEG to the picture callback, as android.hardware.Camera does. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, synchronously, with WatermarkRun's bytes; the
            // shutter and raw callbacks are never called.
            jpeg.onPictureTaken(WatermarkRun.jpeg(), camera);
        }
    }

    /**
     * Returns the first SurfaceView found depth-first, the view itself included, or null when
     * there is none.
     */
    private static SurfaceView surfaceOf(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = surfaceOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void facePhotoComesBackToTheDemoScreen() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            // Registering camera 0 as back-facing gives the activity a camera to open.
            ShadowCamera.addCameraInfo(0, back);
            Activity demo = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), TestCameraActivity.class));
            demo.findViewById(R.id.face).performClick();
            ShadowActivity.IntentForResult next = shadowOf(demo).getNextStartedActivityForResult();
            assertEquals(TakeFacePhotoActivity.class.getName(), next.intent.getComponent().getClassName());
            Activity face = AppRun.open(next.intent);

            ShadowSurfaceView surface = Shadow.extract(surfaceOf(face.findViewById(R.id.surface_view)));
            surface.getFakeSurfaceHolder().emitSurfaceChanged(0, 720, 1280); // the preview surface is up: the camera opens
            face.findViewById(R.id.btn_capture).performClick();
            // The OK button becomes visible only after the picture callback has handled the image,
            // so the test polls for it.
            assertTrue(WatermarkRun.waitFor(() -> face.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE));
            face.findViewById(R.id.btn_ok).performClick();
            assertTrue(face.isFinishing());

            // Results are not routed between activities here, so the face screen's result code and
            // intent are handed to the demo by hand.
            shadowOf(demo).receiveResult(next.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
            String size = ((Button) demo.findViewById(R.id.face)).getText().toString();
            // The button text is a size such as 12.3 KB; the regex accepts digits and dots, an
            // optional space and a unit made of k, K or B.
            assertTrue(size, size.matches("[0-9.]+ ?[kKB]+.*"));
        } finally {
            server.stop();
        }
    }
}
