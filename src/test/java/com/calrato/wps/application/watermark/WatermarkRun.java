/*
 * Static helpers for the watermark module's Robolectric tests. start brings up the backend,
 * initialises WorkManager, rebuilds the module's clients, grants the runtime permissions and
 * empties image_info, so it runs before the other helpers. The table helpers read and write
 * image_info with raw SQL through Room's open helper, the view helpers find, tap and lay out views
 * that Robolectric leaves without a size, and waitFor and toastText wait for and read results.
 * ShadowImageCapture makes every capture deliver a JpegImage built from jpeg().
 */
package com.calrato.wps.application.watermark;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageCapture;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import com.CameraInit;
import com.calrato.logistics.driver.AppRun;
import com.calrato.wps.application.db.AppDataBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import stubs.server.BackendServer;

/** Test helper for the watermark module: the app against the stand-in server, its Room table, a camera that delivers a picture. */
public final class WatermarkRun {

    /**
     * No instances; every member is static.
     */
    private WatermarkRun() {
    }

    /** Backend up, app started (settings pointed at it), the module's clients rebuilt for it, storage and camera granted. */
    public static BackendServer start() throws Exception {
        BackendServer server = AppRun.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // what the manifest's androidx.startup provider does at start (Robolectric installs no providers)
        if (!WorkManager.isInitialized()) {
            // Guarded by isInitialized so WorkManager is set up only once per process, however
            // many tests call start.
            AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        }
        // the app's own environment switch (ChangeEnvironmentActivity): earlier tests' clients go
        CameraInit.getInstance().changeEvn();
        // Granted before any screen opens, so camera, storage and location checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Deletes every photo row left by an earlier test, so the readers below see only this
        // test's rows.
        AppDataBase.Companion.getInstanse().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM image_info");
        return server;
    }

    /** uploadStatus of every row of the local photo table. */
    public static List<Integer> localStatuses() {
        List<Integer> statuses = new ArrayList<>();
        try (Cursor cursor = AppDataBase.Companion.getInstanse().getOpenHelper().getReadableDatabase()
                .query("SELECT uploadStatus FROM image_info ORDER BY id")) {
            while (cursor.moveToNext()) {
                // Rows come in id order; unlike localTimeAbnormal, a NULL status is not told apart
                // here.
                statuses.add(cursor.getInt(0));
            }
        }
        return statuses;
    }

    /** A photo kept offline: its file and its local row (account, status, shooting time), as the camera stores it. */
    public static void storeLocalPhoto(String account, int status, long createdTime) throws Exception {
        // nanoTime in the name keeps repeated calls from overwriting each other's file.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(),
                "local-" + System.nanoTime() + ".jpg");
        java.nio.file.Files.write(file.toPath(), jpeg());
        // filenameSha1 is stored as this utility's result for the written file with .jpg appended.
        String sha = com.calrato.wps.application.utils.SHAMD5Utils.getSHA1(file.getAbsolutePath());
        // Bound arguments fill every column but online, which is always 1; shoot_name and the
        // scene are fixed values.
        AppDataBase.Companion.getInstanse().getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO image_info (shoot_account, filepath, uploadStatus, created_time, filenameSha1, shoot_name, scene_code, scene_name, online) VALUES (?,?,?,?,?,?,?,?,1)",
                new Object[] {account, file.getAbsolutePath(), status, createdTime, sha + ".jpg", "张师傅", "BASIC_SCENE", "基础场景"});
    }

    /** timeAbnormal of every row of the local photo table. */
    public static List<Integer> localTimeAbnormal() {
        List<Integer> flags = new ArrayList<>();
        try (Cursor cursor = AppDataBase.Companion.getInstanse().getOpenHelper().getReadableDatabase()
                .query("SELECT timeAbnormal FROM image_info ORDER BY id")) {
            while (cursor.moveToNext()) {
                // NULL is kept as null, so an unset flag can be told apart from 0.
                flags.add(cursor.isNull(0) ? null : cursor.getInt(0));
            }
        }
        return flags;
    }

    /** The view showing exactly this text below root, or null. */
    public static android.widget.TextView findText(android.view.View root, String text) {
        // contentEquals compares the characters, so a styled or non-String CharSequence still
        // matches.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return (android.widget.TextView) root;
        }
        // Depth-first in child order; the first match wins.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text in the latest dialog. */
    public static void tapInLatestDialog(String text) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View decor = dialog.getWindow().getDecorView();
        // A dialog's decor has no size under Robolectric; it is measured at exactly 1080 wide and
        // at most 1920 high, then laid out at its measured height.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        android.widget.TextView view = findText(decor, text);
        if (view == null) {
            // Fails the test, naming the dialog class, when the text is not there.
            throw new AssertionError("no \"" + text + "\" in " + dialog.getClass().getSimpleName());
        }
        view.performClick();
        // Settled after the tap so its effects are in place for the caller.
        AppRun.settle();
    }

    /** Lays the list out (a test window has no size) and returns its item count. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Both dimensions exact, 1080 by 1920, so the list binds the rows that fit in that box.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns the same list, now laid out, so a call can be chained on it.
        return list;
    }

    /** Settles until the condition holds (background work such as WorkManager's runs meanwhile). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // At most 40 rounds: the condition is checked before each settle and once more after the
        // last, so one already true returns at once without settling, and one that never holds
        // costs 40 settles and gives false.
        for (int i = 0; i < 40; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            AppRun.settle();
        }
        return condition.getAsBoolean();
    }

    /** The text of the latest toast, also of the module's own-view toasts (XToastUtils). */
    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A toast with its own view keeps its text in that view's R.id.text; otherwise the
        // shadow's recorded text is used.
        if (toast != null && toast.getView() != null) {
            android.widget.TextView text = toast.getView().findViewById(com.calrato.logistics.driver.R.id.text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A 64×48 picture in one flat colour, compressed at quality 90; JpegImage reports the same
     * size.
     */
    public static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The camera device: no camera runs here, so a capture hands a JPEG picture to the callback
     * the app gave takePicture, as CameraX does after a shot.
     */
    @Implements(ImageCapture.class)
    public static class ShadowImageCapture {
        @Implementation
        protected void takePicture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
            // The executor is ignored: the callback runs at once on the calling thread, before
            // takePicture returns.
            callback.onCaptureSuccess(new JpegImage(jpeg()));
        }
    }

    /** A captured JPEG as CameraX hands it on: one plane with the bytes, rotation 0. */
    static final class JpegImage implements ImageProxy {
        /**
         * Holds the JPEG bytes for the single plane; wrap shares the array instead of copying it.
         */
        private final ByteBuffer buffer;

        JpegImage(byte[] bytes) {
            buffer = ByteBuffer.wrap(bytes);
        }

        /**
         * Closing does nothing, so the buffer stays readable after the app closes the image.
         */
        @Override public void close() { }
        /**
         * Crop rectangle, width and height all match the 64×48 picture that jpeg() builds.
         */
        @Override public Rect getCropRect() { return new Rect(0, 0, 64, 48); }
        @Override public void setCropRect(Rect rect) { }
        @Override public int getFormat() { return ImageFormat.JPEG; }
        @Override public int getHeight() { return 48; }
        @Override public int getWidth() { return 64; }
        /**
         * No android.media.Image backs this proxy, so callers get null.
         */
        @Override public Image getImage() { return null; }

        @Override
        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[] {new PlaneProxy() {
                // Strides are 0: a JPEG plane is a compressed byte stream, not a pixel grid.
                @Override public int getRowStride() { return 0; }
                @Override public int getPixelStride() { return 0; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            }};
        }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return 0; }
                // Rotation 0, so the picture needs no turn before use.
                @Override public int getRotationDegrees() { return 0; }
                // An identity transform and an empty tag bundle; populateExifData adds nothing.
                @Override public android.graphics.Matrix getSensorToBufferTransformMatrix() { return new android.graphics.Matrix(); }
                @Override public void populateExifData(ExifData.Builder exifBuilder) { }
            };
        }
    }
}
