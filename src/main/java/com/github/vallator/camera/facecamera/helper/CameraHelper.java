/*
 * Lazily created singleton that owns one android.hardware.Camera. MaskSurfaceView hands its
 * surface to openCamera, which releases any open camera and picks preview and picture sizes that
 * match the surface shape. It then applies focus and the remembered flash mode, sets the portrait
 * display rotation and starts previewing. The surface arguments are kept so changeCamera can
 * reopen on the other lens with the same surface. tackPicture captures a JPEG, and on a worker
 * thread savePicture rotates and mirrors it, crops it to the mask size read from the
 * MaskSurfaceView, compresses it under the size limit and writes it. isPreviewing gates autoFocus
 * and capture, and it is cleared on capture and on release.
 */
package com.github.vallator.camera.facecamera.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.github.vallator.camera.facecamera.view.MaskSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 相机（android.hardware.Camera）的单例封装：MaskSurfaceView 的预览面就绪时打开相机并预览，
 * tackPicture 拍照后按相机方向旋转、前置镜像、按遮罩框裁剪，再压缩到 limit（KB）以内保存到
 * setPictureSaveDictionaryPath 设置的目录。
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";
    /**
     * One shared instance, so the camera, the settings and the attached MaskSurfaceView are seen
     * by every caller until something replaces them.
     */
    private static CameraHelper instance;

    /**
     * Null while no camera is open; openCamera sets it and releaseCamera clears it.
     */
    private Camera camera;
    private MaskSurfaceView maskSurfaceView;
    /**
     * findCameraId reads this flag to choose the lens; setting it through setFrontCamera does not
     * reopen the camera, but changeCamera does.
     */
    private boolean isFrontCamera = false;
    /**
     * True only between a successful startPreview and the next capture or release; while it is
     * false, autoFocus does nothing and tackPicture reports failure.
     */
    private boolean isPreviewing = false;
    /** 闪光灯状态 off / on / auto */
    private String flashlightStatus = Camera.Parameters.FLASH_MODE_OFF;
    /** 图片保存目录 */
    private String pictureSaveDictionaryPath;
    /** 压缩的起始质量（0～100） */
    private int picQuality = 100;
    /** 图片大小上限（KB），0 不限 */
    private int limit = 1024;
    /** 遮罩框宽高比（宽/高） */
    private double scale = 0.75;

    /** 最近一次 openCamera 的参数，切换摄像头时用 */
    private SurfaceHolder holder;
    private int format;
    private int width, height, screenWidth, screenHeight;

    private CameraHelper() {
    }

    /**
     * synchronized, so two threads that call this first at the same moment cannot create two
     * instances.
     */
    public static synchronized CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    public void setMaskSurfaceView(MaskSurfaceView maskSurfaceView) {
        this.maskSurfaceView = maskSurfaceView;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public boolean isFrontCameara() {
        return isFrontCamera;
    }

    public boolean isPreviewing() {
        return isPreviewing;
    }

    public String getFlashlightStatus() {
        return flashlightStatus;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setPictureSaveDictionaryPath(String pictureSaveDictionaryPath) {
        this.pictureSaveDictionaryPath = pictureSaveDictionaryPath;
    }

    public void setPicQuality(int picQuality) {
        this.picQuality = picQuality;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * 打开相机并开始预览（预览面尺寸变化时由 MaskSurfaceView 调用）
     *
     * @param width        预览面宽
     * @param height       预览面高
     * @param screenWidth  屏幕宽
     * @param screenHeight 屏幕高
     */
    public void openCamera(SurfaceHolder holder, int format, int width, int height, int screenWidth, int screenHeight) {
        // Stored before anything can throw, so changeCamera can reopen with the same surface even
        // if this attempt fails.
        this.holder = holder;
        this.format = format;
        this.width = width;
        this.height = height;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Any camera already held is released first, because Camera.open throws while that camera
        // is still in use.
        releaseCamera();
        try {
            camera = Camera.open(findCameraId());
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // 竖屏预览：预览和图片尺寸都按横向（宽>高）给出
            Camera.Size previewSize = bestSize(parameters.getSupportedPreviewSizes(), height, width);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            // The picture size is chosen by the same shape rule, so the saved photo has roughly
            // the aspect ratio of the preview.
            Camera.Size pictureSize = bestSize(parameters.getSupportedPictureSizes(), height, width);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
            // Continuous picture focus is preferred; with plain auto focus the caller has to
            // trigger autoFocus itself; if neither is supported the driver default stays.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            // A mode the lens does not support is skipped, for example every mode when the list is
            // null because the lens has no flash; flashlightStatus still keeps it for the next
            // open.
            if (flashModes != null && flashModes.contains(flashlightStatus)) {
                parameters.setFlashMode(flashlightStatus);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(holder);
            startPreview();
        } catch (Exception e) {
            // On any failure the half-configured camera is released, leaving camera null and
            // isPreviewing false.
            e.printStackTrace();
            releaseCamera();
        }
    }

    public void startPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
                // Set only after startPreview has returned without throwing.
                isPreviewing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null && isPreviewing) {
            try {
                // If this throws, the exception is only logged and the callback is never called.
                camera.autoFocus(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 前后摄像头切换，切到前置时关闭闪光灯
     */
    public void changeCamera() {
        // The flag is flipped first so that findCameraId picks the other lens during the reopen
        // below.
        isFrontCamera = !isFrontCamera;
        if (isFrontCamera) {
            // Front lenses are treated as having no flash, so the remembered mode returns to off
            // and stays off after switching back.
            flashlightStatus = Camera.Parameters.FLASH_MODE_OFF;
        }
        // With no stored holder, openCamera has never run, so only the flag changes and the next
        // openCamera uses it.
        if (holder != null) {
            openCamera(holder, format, width, height, screenWidth, screenHeight);
        }
    }

    /**
     * @param flashMode off / on / auto
     */
    public void setFlashMode(String flashMode) {
        // Stored even when the current lens does not support it, so openCamera tries it again
        // after a reopen or a lens switch.
        flashlightStatus = flashMode;
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains(flashMode)) {
                    parameters.setFlashMode(flashMode);
                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍照，结果（可能不在主线程）回调 callback：成功时给出保存的图片路径
     */
    public void tackPicture(final Context context, final OnCaptureCallback callback) {
        // Fails at once, on the caller's thread, when no camera is open or a capture is already in
        // progress, since isPreviewing stays false after a picture until startPreview is called
        // again.
        if (camera == null || !isPreviewing) {
            callback.onCapture(false, null);
            return;
        }
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    // The camera stops its preview after taking a picture, so the flag follows it;
                    // the caller must call startPreview to preview again.
                    isPreviewing = false;
                    // Decoding, rotating, cropping and compressing run on a new thread so the
                    // camera callback is not blocked, which means the callback runs on that worker
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String path = savePicture(context, data);
                            // A null path means savePicture failed, and success is derived from
                            // that.
                            callback.onCapture(path != null, path);
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCapture(false, null);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            try {
                // The preview is stopped before release; exceptions are only logged, and the field
                // is cleared in every case so a later openCamera starts fresh.
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
        isPreviewing = false;
    }

    private int findCameraId() {
        // Returns the first camera with the wanted facing; when none matches it falls back to id
        // 0, so asking for the front lens on a device without one opens camera 0.
        int facing = isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 竖屏时预览需要旋转的角度（前置按镜像计算）
     */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The lens is looked up again from the current isFrontCamera flag, not taken from the open
        // Camera object.
        Camera.getCameraInfo(findCameraId(), info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front orientation 270 gives (360 - 270) % 360 = 90, and front 90 gives 270; a back
            // lens reporting 90 returns 90 unchanged.
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation % 360;
    }

    /**
     * 宽高比最接近 width/height 的尺寸里面积最大的一个
     */
    private Camera.Size bestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        // Ratios are always the long side over the short side, so argument order and portrait or
        // landscape sizes do not matter; a 1080x1920 surface gives a target of about 1.778.
        float target = (float) Math.max(width, height) / Math.min(width, height);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - target);
            // A size wins when its ratio is closer by more than 0.01, or when it is within 0.01 of
            // the best and larger in area; against 1.778, both 1920x1080 and 1280x720 match
            // exactly and 1920x1080 is kept, while 640x480 (1.333) loses.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * 旋转、镜像、裁剪到遮罩框、压缩后保存，失败返回 null
     */
    private String savePicture(Context context, byte[] data) {
        try {
            // Returns null instead of saving when the bytes do not decode to an image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(findCameraId(), info);
            Matrix matrix = new Matrix();
            // Rotates by the sensor orientation so the photo is upright in portrait; a front photo
            // is then flipped horizontally so it matches the mirrored preview.
            matrix.postRotate(info.orientation);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                matrix.postScale(-1, 1);
            }
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the source itself for an identity matrix, so the source is
            // recycled only when a new bitmap was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            Bitmap result = cropToMask(rotated);

            // Falls back to the app's external files directory when no save directory has been
            // set.
            File dir = new File(pictureSaveDictionaryPath != null ? pictureSaveDictionaryPath
                    : context.getExternalFilesDir(null).getAbsolutePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            // The bitmap is compressed before result is recycled, because it cannot be used after
            // that.
            byte[] jpeg = compress(result);
            result.recycle();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Throwable e) {
            Log.e(TAG, "savePicture", e);
            return null;
        }
    }

    /**
     * 遮罩框在预览面上的位置按比例换算到图片上裁剪；没有遮罩（宽高为0）时不裁剪
     */
    private Bitmap cropToMask(Bitmap bitmap) {
        // With no MaskSurfaceView attached, the whole rotated image is kept.
        if (maskSurfaceView == null) {
            return bitmap;
        }
        int[] size = maskSurfaceView.getMaskSize();//{maskWidth, maskHeight, width, height}
        int maskWidth = size[0], maskHeight = size[1], viewWidth = size[2], viewHeight = size[3];
        if (maskWidth <= 0 || maskHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return bitmap;
        }
        // Separate X and Y factors map view pixels to bitmap pixels. For a 3000x4000 bitmap, a
        // 1080x1440 view and an 810x1080 mask, both factors are about 2.78, giving a 2250x3000
        // crop at left 375, top 500.
        float scaleX = (float) bitmap.getWidth() / viewWidth;
        float scaleY = (float) bitmap.getHeight() / viewHeight;
        int cropWidth = Math.min(bitmap.getWidth(), Math.round(maskWidth * scaleX));
        int cropHeight = Math.min(bitmap.getHeight(), Math.round(maskHeight * scaleY));
        // The crop is centred on the bitmap, and only the mask's size is used, not where it sits
        // in the view; the min and max keep the rectangle inside the bitmap.
        int left = Math.max(0, (bitmap.getWidth() - cropWidth) / 2);
        int top = Math.max(0, (bitmap.getHeight() - cropHeight) / 2);
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
        // When the crop covers the whole bitmap, createBitmap can return the source itself, which
        // must not be recycled.
        if (cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }

    /**
     * 从 picQuality 开始每次降 10 压到 limit（KB）以内，最低到 10
     */
    private byte[] compress(Bitmap bitmap) {
        // The starting quality is held to 10–100, so a picQuality of 150 starts at 100 and 0
        // starts at 10.
        int quality = Math.max(10, Math.min(100, picQuality));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Sizes are compared in whole KB by integer division: with a limit of 1024, 1,049,599
        // bytes (1024 KB) passes and 1,049,600 bytes (1025 KB) forces another pass. The loop stops
        // at quality 10 even if the file is still too large, and a limit of 0 or less skips it.
        while (limit > 0 && out.size() / 1024 > limit && quality > 10) {
            quality -= 10;
            // Reset so each attempt replaces the previous bytes instead of appending to them.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
