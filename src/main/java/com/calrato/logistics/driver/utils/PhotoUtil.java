/*
 * Starts image picking or photo capture and routes both results back to the calling activity's
 * onActivityResult. Picking starts a plain ACTION_GET_CONTENT chooser. Capture first inserts an
 * empty JPEG entry into MediaStore. It then registers a one-off TakePicture callback under a
 * unique key and launches the camera with that entry's Uri. When the camera returns, deliver
 * re-sends the outcome through a PendingIntent from createPendingResult, so capture results arrive
 * the same way as picker results.
 */
package com.calrato.logistics.driver.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.calrato.comm_lib.utils.ImageCompressEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 拍照 / 从相册选图。结果回到调用页面的 onActivityResult，用 Matisse.obtainPathResult(data) 取图片路径：
 * openGallery(activity) 的请求码为 Constants.RC_GALLERY，openCamera(activity) 为 Constants.RC_CAMERA，
 * openGallery(activity, maxCount) 和 openCamera(activity, limit) 为 Constants.RC_PHOTO。
 */
public class PhotoUtil {

    /**
     * Supplies registry keys. getAndIncrement gives every capture its own key even when two start
     * at once, so one callback never replaces another.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    /**
     * 拍照，结果的请求码为 Constants.RC_CAMERA
     */
    public static void openCamera(ComponentActivity activity) {
        // A limit of 0 skips compression, because takePicture only compresses when limit > 0.
        takePicture(activity, Constants.RC_CAMERA, 0);
    }

    /**
     * 拍照，照片大于 limit（KB）时压缩到不超过 limit；结果的请求码为 Constants.RC_PHOTO
     */
    public static void openCamera(ComponentActivity activity, int limit) {
        takePicture(activity, Constants.RC_PHOTO, limit);
    }

    /**
     * 从相册选一张图片，结果的请求码为 Constants.RC_GALLERY
     */
    public static void openGallery(Activity activity) {
        pickImages(activity, Constants.RC_GALLERY, 1);
    }

    /**
     * 从相册选图，maxCount 大于 1 时可多选；结果的请求码为 Constants.RC_PHOTO
     */
    public static void openGallery(Activity activity, int maxCount) {
        pickImages(activity, Constants.RC_PHOTO, maxCount);
    }

    private static void pickImages(Activity activity, int requestCode, int maxCount) {
        // maxCount only decides whether multiple selection is allowed. The number itself is not
        // passed to the chooser, so 2 and 9 behave alike.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The system camera writes the photo to a new MediaStore image. Its result is caught here and
     * handed to the activity's onActivityResult under requestCode: RESULT_OK with the photo's Uri
     * (or, when it was compressed, the compressed file's) as the Intent's data, else
     * RESULT_CANCELED, in which case the empty image is removed again.
     */
    private static void takePicture(ComponentActivity activity, int requestCode, int limit) {
        final Context appContext = activity.getApplicationContext();
        final Uri output;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // If the insert throws or returns null, nothing is launched and onActivityResult is
            // never called for this request.
            output = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (output == null) {
            return;
        }
        final String key = "PhotoUtil#" + NEXT_KEY.getAndIncrement();
        // The callback cannot refer to launcher before register returns, so it reads it from this
        // list. The list is filled before launch and is therefore set when the callback runs.
        final ArrayList<ActivityResultLauncher<Uri>> holder = new ArrayList<>(1);
        ActivityResultLauncher<Uri> launcher = activity.getActivityResultRegistry().register(key,
                new ActivityResultContracts.TakePicture(), taken -> {
                    // Unregistering first makes each registration serve exactly one capture.
                    holder.get(0).unregister();
                    // taken is a Boolean and may be null, which is treated like false.
                    if (taken == null || !taken) {
                        appContext.getContentResolver().delete(output, null, null);
                        deliver(activity, requestCode, Activity.RESULT_CANCELED, new Intent());
                    } else if (limit > 0) {
                        ArrayList<Uri> source = new ArrayList<>(1);
                        source.add(output);
                        new ImageCompressEngine(limit).onStartCompress(appContext, source, (srcPath, compressPath) -> {
                            // A null compressed path falls back to the original content Uri.
                            Uri photo = compressPath == null ? output : Uri.fromFile(new File(compressPath));
                            deliver(activity, requestCode, Activity.RESULT_OK, new Intent().setData(photo));
                        });
                    } else {
                        deliver(activity, requestCode, Activity.RESULT_OK, new Intent().setData(output));
                    }
                });
        holder.add(launcher);
        try {
            // If launching fails, for example when no app handles the capture, the registration
            // and the empty entry are removed and no result is delivered.
            launcher.launch(output);
        } catch (Exception e) {
            e.printStackTrace();
            launcher.unregister();
            appContext.getContentResolver().delete(output, null, null);
        }
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // When sent, the PendingIntent reaches this activity's onActivityResult with
            // requestCode, data and the resultCode given to send. FLAG_ONE_SHOT lets it fire once.
            activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                    .send(resultCode);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
