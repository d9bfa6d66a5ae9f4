/*
 * Shows the front camera preview for the face liveness check and passes the face SDK's results to
 * the on-screen tip. The camera is opened only when three conditions hold together: the surface
 * exists, the activity is resumed and no timeout dialog is up. Whichever of onResume or
 * surfaceCreated comes last starts it. onPause and surfaceDestroyed both release the camera.
 */
package com.calrato.logistics.driver.face;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.face.widget.FaceDetectRoundView;
import com.calrato.wps.application.base.TokenRefreshActivity;

import java.util.HashMap;

/**
 * Liveness screen: the front camera's preview behind a round face window, with the detector's tip
 * above it. The preview runs while the screen is resumed; subclasses pause it (onPause) while a
 * dialog is up and resume it with onResume.
 * <p>
 * The face SDK reports each result through onLivenessCompletion: the tip shows its message and an
 * OK result marks the run complete (mIsCompletion), after which later results are ignored.
 * isH5used comes from the "facetype" extra: the run was asked for by a web page.
 */
public class FaceLivenessActivity extends TokenRefreshActivity implements SurfaceHolder.Callback {

    public static final String TAG = "FaceLivenessActivity";

    /**
     * Read once in onCreate; it stays false when the extra is absent.
     */
    public boolean isH5used = false;
    /** Covers the preview, e.g. while a timeout dialog is shown. */
    protected View mViewBg;
    protected FaceDetectRoundView mFaceDetectRoundView;
    /** Set once a result was OK. */
    protected volatile boolean mIsCompletion = false;
    /** Set by subclasses while their timeout dialog is up; the preview then stays stopped. */
    protected boolean mHasShownTimeoutDialog = false;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Both this flag and mResumed must be true for startPreview to open the camera; each callback
     * sets its own flag and then tries to start.
     */
    private boolean mSurfaceReady = false;
    private boolean mResumed = false;
    private Camera mCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness);
        isH5used = getIntent().getBooleanExtra("facetype", false);
        SurfaceView surfaceView = findViewById(R.id.liveness_surface_view);
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mFaceDetectRoundView = findViewById(R.id.liveness_face_round);
        mViewBg = findViewById(R.id.view_live_bg);
        findViewById(R.id.liveness_close).setOnClickListener(v -> finish());
        mFaceDetectRoundView.setTipMessage(getString(R.string.face_liveness_tip_move_in));
    }

    /**
     * A result of the face SDK. Ignored once a run is complete.
     */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap,
                                     int likelihood) {
        // The first OK result ends the run. Later results, even ones with a message, change
        // neither the tip nor the state.
        if (mIsCompletion) {
            return;
        }
        // A null message keeps the tip already shown.
        if (message != null) {
            mFaceDetectRoundView.setTipMessage(message);
        }
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        // While the timeout flag is set, resuming leaves the camera closed; a subclass must clear
        // mHasShownTimeoutDialog before resuming brings the preview back.
        if (!mHasShownTimeoutDialog) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        // Cleared before stopping, so a surfaceCreated that arrives while paused does not reopen
        // the camera.
        mResumed = false;
        stopPreview();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mResumed && !mHasShownTimeoutDialog) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        stopPreview();
    }

    private void startPreview() {
        // Returns early unless the surface exists, or when a camera is already open, so repeated
        // calls from onResume and surfaceCreated open it only once.
        if (!mSurfaceReady || mCamera != null) {
            return;
        }
        int front = frontCameraId();
        if (front < 0) {
            mFaceDetectRoundView.setTipMessage(getString(R.string.face_liveness_no_camera));
            return;
        }
        try {
            mCamera = Camera.open(front);
            // A fixed 90-degree rotation; the device's current rotation is not read.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera preview failed", e);
            // Releases a camera that opened but failed a later step, so the next start can open it
            // again.
            stopPreview();
            mFaceDetectRoundView.setTipMessage(getString(R.string.face_liveness_camera_failed));
        }
    }

    private void stopPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            Log.e(TAG, "stopping the preview failed", e);
        } finally {
            // Placed in finally so the camera is released and the field cleared even when
            // stopPreview throws; a null mCamera is what lets startPreview open it again.
            mCamera.release();
            mCamera = null;
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first front-facing id in index order, or -1 when there is none, which
        // startPreview shows as the no-camera tip.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }
}
