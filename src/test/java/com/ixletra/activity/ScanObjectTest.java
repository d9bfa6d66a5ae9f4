/*
 * Runs the object scan flow against the BackendServer with a shadowed ImageCapture. With scan
 * checked, the editor's camera button starts ScanObjectActivity, and a capture shows the crop
 * preview. Confirming the crop sends it to the server and starts ScanResultActivity with the
 * points found. That screen's result is then passed back step by step to the editor, whose info
 * text must show a success answer. A second test taps the four screen corners to open the scan
 * parameter dialog.
 */
package com.ixletra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.camera.core.ImageCapture;
import androidx.fragment.app.FragmentActivity;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.watermark.EditMyWaterMarkActivity;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.ixletra.fragment.ScanCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BackendServer;

/** Job: pipe/object scan — edit my watermark → scan camera → crop (box from /mlib/pipe_box/) → /mlib/pipe/ points → result uploaded back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = WatermarkRun.ShadowImageCapture.class, instrumentedPackages = "androidx.camera.core")
public class ScanObjectTest {

    /**
     * Measures and lays out the decor view at exactly 1080×1920, so views whose content depends on
     * their measured size get real dimensions.
     */
    static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Edit my watermark with 扫描 checked: the camera button opens the scan camera, a picture is taken. */
    static ScanCameraFragment scanCamera(Activity edit) throws Exception {
        ((CheckBox) edit.findViewById(R.id.cb_sc)).setChecked(true);
        edit.findViewById(R.id.ll_camera).performClick();
        ShadowActivity.IntentForResult next = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ScanObjectActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(514, next.requestCode);
        FragmentActivity camera = (FragmentActivity) AppRun.open(next.intent);
        ScanCameraFragment fragment = (ScanCameraFragment) camera.getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.setMImageCapture(new ImageCapture.Builder().build()); // the camera bindPreview would bind
        camera.findViewById(R.id.btn_capture).performClick();
        // The looper is settled before and after laying out the camera screen, so the posted
        // capture work can finish and the crop preview appears at its real size.
        AppRun.settle();
        layOut(camera);
        AppRun.settle();
        return fragment;
    }

    @Test
    public void scannedCropComesBackAsTheCountResult() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            AppRun.logIn("13800000001", "Driver@123");
            Activity edit = AppRun.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditMyWaterMarkActivity.class));
            ScanCameraFragment fragment = scanCamera(edit);
            Activity camera = fragment.requireActivity();
            assertEquals(View.VISIBLE, camera.findViewById(R.id.fl_previewBigImage).getVisibility());
            assertNotNull(fragment.getCropImageFragment().getView());

            // Drains every start recorded so far, so the next one seen is the one the crop
            // confirmation makes.
            while (shadowOf(camera).getNextStartedActivityForResult() != null) { } // earlier screens' starts
            fragment.getCropImageFragment().getView().findViewById(R.id.btn_ok).performClick();
            // The crop goes to the server first, so the test polls until a start is recorded
            // instead of expecting it at once.
            assertTrue(WatermarkRun.waitFor(() -> shadowOf(camera).peekNextStartedActivityForResult() != null));
            ShadowActivity.IntentForResult result = shadowOf(camera).getNextStartedActivityForResult();
            assertEquals(ScanResultActivity.class.getName(), result.intent.getComponent().getClassName());
            assertTrue(CropIntent.scanPointResult.imageNumber.size() > 0); // the points /mlib/pipe/ found in the crop

            Activity scanResult = AppRun.open(result.intent);
            layOut(scanResult);
            scanResult.findViewById(R.id.tv_resetcamera).performClick(); // scan camera mode: the marked picture is uploaded
            assertTrue(WatermarkRun.waitFor(scanResult::isFinishing));
            // Results are passed back by hand at each step, first from the result screen to the
            // camera, then from the camera to the editor; the camera finishes once it receives its
            // result.
            shadowOf(camera).receiveResult(result.intent, shadowOf(scanResult).getResultCode(), shadowOf(scanResult).getResultIntent());
            assertTrue(camera.isFinishing());
            shadowOf(edit).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            String info = ((TextView) edit.findViewById(R.id.info)).getText().toString();
            // The editor shows the upload answer as text, which must hold both the 200 code and
            // the success message.
            assertTrue(info, info.contains("\"code\":200") && info.contains("获取成功"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cornerTapsInOrderOpenTheScanParameters() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            AppRun.logIn("13800000001", "Driver@123");
            Activity edit = AppRun.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditMyWaterMarkActivity.class));
            ((CheckBox) edit.findViewById(R.id.cb_sc)).setChecked(true);
            edit.findViewById(R.id.ll_camera).performClick();
            FragmentActivity camera = (FragmentActivity) AppRun.open(shadowOf(edit).getNextStartedActivityForResult().intent);
            ScanCameraFragment fragment = (ScanCameraFragment) camera.getSupportFragmentManager().findFragmentById(android.R.id.content);
            com.ixletra.fragment.dialog.ParameterPoint corners = fragment.getParameterPoint();
            // Corners are given as touch points with the screen size; a tap out of order breaks
            // the sequence, so no dialog appears.
            corners.click(10f, 10f, 1080, 1920);       // top-left
            corners.click(1070f, 1910f, 1080, 1920);   // bottom-right: out of order
            assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
            // Starting again at top-left and going top-right, bottom-right, then bottom-left
            // completes the sequence.
            corners.click(10f, 10f, 1080, 1920);
            corners.click(1070f, 10f, 1080, 1920);
            corners.click(1070f, 1910f, 1080, 1920);
            corners.click(10f, 1910f, 1080, 1920);     // 1-2-3-4: the dialog
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof com.ixletra.fragment.dialog.ScanParameterSettingDialog);
            // The checkout option turns on the static CropIntent.isCustomConfEnable flag, and
            // cancel turns it off again.
            dialog.findViewById(R.id.ll_checkout).performClick();
            assertTrue(CropIntent.isCustomConfEnable);
            dialog.findViewById(R.id.tv_dialog_cancel).performClick(); // back to the defaults
            assertEquals(false, CropIntent.isCustomConfEnable);
        } finally {
            server.stop();
        }
    }
}
