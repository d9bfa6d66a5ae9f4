/*
 * Decodes QR codes from image files or bitmaps, reads bitmaps from content URIs, and saves bitmaps
 * as JPEG files that the media scanner is told about. QR decoding tries up to three images in
 * turn: the whole bitmap, a bitmap derived by the camera helper, then a fixed crop near the
 * top-right corner built by getBitmapByPosition. Saving writes the file on an RxJava io thread and
 * hands the file, or null, to a main-thread observer that refreshes the gallery and shows the
 * outcome toast. All methods are static and share no state.
 */
package com.calrato.wps.application.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.calrato.comm_lib.utils.LogUtil;
import com.media.photocamera.utils.CameraFileUtils;
import com.media.photocamera.utils.CameraXZxingDecodeUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.Map;

public class BitmapUtil {

    /**
     * 解析图片是否是二维码类型
     *
     * @param picturePath 二维码图片路径
     */
    public static String getTargetQRByPath(String picturePath) {
        try {
            // Decodes at full resolution with no sampling, since the flag is false and pixels are
            // loaded, not just bounds. Any exception from decoding or parsing returns null.
            BitmapFactory.Options inSampleSize = new BitmapFactory.Options();
            inSampleSize.inJustDecodeBounds = false;
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(picturePath, inSampleSize);
            return getTargetBitmapQR(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTargetBitmapQR(Bitmap bitmap) {
        try {
            // The same hints serve every attempt, and each later attempt runs only while the text
            // is still null or empty.
            Map<DecodeHintType, Object> hints = CameraXZxingDecodeUtils.getDecodeHintTypeQR();
            Result result = CameraXZxingDecodeUtils.parseCodeResult(bitmap, hints);

            String result_str = null;
            if (result != null) result_str = result.getText();

            LogUtil.d("getTargetBitmapQR","第一次" + result_str);
            if (TextUtils.isEmpty(result_str)) {

                // Second attempt uses the helper's bitmap, passing half the width as the size
                // argument. If the helper returns null, the third attempt is skipped and the first
                // attempt's text is returned.
                Bitmap imageRatioBitmap = CameraFileUtils.getTargetQRBitmap(bitmap, bitmap.getWidth() / 2);
                if (imageRatioBitmap != null) {
                    result = CameraXZxingDecodeUtils.parseCodeResult(imageRatioBitmap, hints);

                    if (result != null) result_str =  result.getText();
                    LogUtil.d("getTargetBitmapQR","第2次" + result_str);
                    // Only the derived bitmap is recycled; the caller's bitmap stays usable.
                    imageRatioBitmap.recycle();

                    if (TextUtils.isEmpty(result_str)) {

                        // Third attempt on the top-right crop. If the crop's bounds fall outside
                        // the bitmap, createBitmap throws and the catch below returns null.
                        result = CameraXZxingDecodeUtils.parseCodeResult(getBitmapByPosition(bitmap), hints);

                        if (result != null) result_str = result.getText();
                        LogUtil.d("getTargetBitmapQR","第3次" + result_str);
                    }
                }
            }
            return result_str;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Crops a region near the top-right corner whose side is a quarter of the shorter edge.
     * Example, 800x600: side 150, y offset 15, x = (int)(800 - 150 - 15) + 26 = 661, so the crop
     * is 130 wide and 126 tall at (661, 15).
     */
    public static Bitmap getBitmapByPosition(Bitmap bitmap) {

        int RectLength = bitmap.getWidth();
        int CropHight = bitmap.getHeight();
        if (CropHight < RectLength) {
            RectLength = CropHight;
        }
        double IdentifyCodeOfSide = RectLength / 4.0;
        double Position_Y  = RectLength / 40.0;

        int Position_X = (int) (bitmap.getWidth() - IdentifyCodeOfSide - Position_Y) ;


        Position_X += 26;
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, Position_X, (int) Position_Y, (int) IdentifyCodeOfSide - 20, (int) IdentifyCodeOfSide - 24);
        return bitmap1;
    }


    /**
     * Opens the URI read-only through the content resolver and decodes straight from its file
     * descriptor. Any exception returns null.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap image = NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /*图片保存*/
    public static void saveImage2Gallery(final Context context, final Bitmap bitmap){
        XToastUtils.toast("保存中...");
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {

                //指定我们想要存储文件的地址
                String TargetPath = System.currentTimeMillis() + ".jpg";
                File file = new File(Environment.getExternalStorageDirectory() , context.getPackageName());
                File newFile = new File(file, "images");
                // mkdirs returns false both when the folder already exists and when creation
                // fails. isDirectory tells the two apart, and a null file marks failure.
                if (!newFile.mkdirs()) {
                    if (!newFile.isDirectory()) {
                        newFile = null;
                    }
                }
                if (newFile != null) {
                    newFile = new File(newFile, TargetPath);
                }
                try {
                    // With a null newFile this constructor throws. The catch swallows it and the
                    // finally still emits null, so the observer reports failure.
                    FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }  catch (Exception exception) {
                    exception.printStackTrace();
                }finally {
                    // Emitting in finally means the observer receives a value whether or not the
                    // write succeeded; onComplete is never signalled.
                    e.onNext(newFile);
                }
            }
        })
                .subscribeOn(Schedulers.io())  // 在哪个线程执行该方法的操作
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(File newFile) {
                try {
                    // Success is judged only by the file existing.
                    if (newFile != null && newFile.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 发送广播，通知刷新图库的显示
                            // On KitKat and later, the scanner indexes the exact file, and its
                            // completion callback also broadcasts a scan intent for the returned
                            // URI.
                            MediaScannerConnection.scanFile(context, new String[]{newFile.getAbsolutePath()},
                                    null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            mediaScanIntent.setData(uri);
                                            context.sendBroadcast(mediaScanIntent);
                                        }
                                    });
                        } else {
                            // On older releases the media-mounted broadcast targets the parent
                            // folder rather than the single file.
                            String relationDir = newFile.getParent();
                            File file1 = new File(relationDir);
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
                        }
                        XToastUtils.toast("保存成功");
                    } else {
                        XToastUtils.toast("保存失败,请检查是否授权存储权限");
                    }

                }
                catch (Exception exception) {
                    // An exception while notifying the gallery replaces the success toast with a
                    // generic failure toast.
                    XToastUtils.toast("保存失败");
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });


    }

}
