/*
 * Shares images through the system chooser as one multiple-item send. The PreviewBean overload
 * copies each image into a public directory under a new name, downloading remote ones through
 * Glide first, and hands the copies to originalShareImage. originalShareImage turns each file into
 * a URI: a content URI from getImageContentUri on API 24 and up, a file URI below it. The
 * OnlineBean overload instead posts a sharing request as JSON to the server at CameraInit's home
 * URL, authorised with its access token.
 */
package com.calrato.wps.application.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.CameraInit;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.entity.BaseVO;
import com.calrato.wps.application.watermark.bean.OnlineBean;
import com.calrato.wps.application.watermark.bean.SharerRequest;
import com.calrato.wps.application.watermark.preview.PreviewBean;
import com.media.photocamera.utils.CameraFileUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xutil.net.JsonUtil;

import java.io.File;
import java.util.ArrayList;

public class ShareFileUtils {
    private static String TAG = "ShareFile";

    /**
     * Work runs on a new thread because Glide's downloadOnly(...).get() blocks until the download
     * finishes. A failed remote download is caught per image, so the rest are still shared. An
     * exception while copying a local file reaches the outer catch, and then no chooser opens.
     */
    public static void originalShareImagePreviewBean(Context context, ArrayList<PreviewBean> previewBeans) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<File> files = new ArrayList<>();
                    int indexNumber = 0;
                    for (PreviewBean previewBean : previewBeans) {
                        // Local beans are copied straight from their path. Others are given to
                        // Glide as a load source and downloaded at original size to a cache file
                        // before being copied.
                        if (previewBean._local_isLocal()) {
                            File oldFile = new File(previewBean._local_getPath());
                            File mFile = getPublicFile(oldFile, indexNumber);
                            if (mFile != null) {
                                files.add(mFile);
                            }
                        } else {
                            try {
                                File mFile = Glide.with(context.getApplicationContext())
                                        .load(previewBean._local_getPath())
                                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                File file = getPublicFile(mFile, indexNumber);
                                if (file != null) {
                                    files.add(file);
                                }
                                LogUtil.d(TAG, previewBean._local_getPath() + "： 下载成功 " + file.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.d(TAG, " 下载失败:" + previewBean._local_getPath());
                            }
                        }
                        // The counter advances for every bean, including ones whose copy or
                        // download fails, so each name keeps the bean's position: with three beans
                        // and a failed second, the files start with 0sh_ and 2sh_.
                        indexNumber++;
                    }

                    originalShareImage(context, files);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds a SharerRequest from the beans and posts it as JSON with an eight-second timeout;
     * onSuccess receives the response body as a String and parses it as a BaseVO.
     */
    public static void originalShareImagePreviewBean(ArrayList<OnlineBean> previewBeans) {
        SharerRequest mSharerRequest = SharerRequest.getSharerRequest(previewBeans);
        ((PostRequest) XHttp.post("/api-watermark/imageSharing/V2/OutsiderOrWeChat")
                .baseUrl(CameraInit.getInstance().getHomeUrl())
                .headers("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken())
                .upJson(JsonUtil.toJson(mSharerRequest))
                .timeOut(8 * 1000)
                .keepJson(true))
                .execute(new ProgressLoadingCallBack<String>(null) {
                    @Override
                    public void onSuccess(String s) throws Throwable {
                        try {
                            BaseVO response = JsonUtil.fromJson(s, BaseVO.class);
                            if (response != null && response.isSuccess()) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Names the copy from the index, "sh_", a digest from SHAMD5Utils.getSHA1 given the absolute
     * path, and the image type from CameraFileUtils with "jpeg" shortened to "jpg": index 1,
     * digest d and type JPEG give 1sh_d.jpg. Returns whatever copyFileToPublicDir returns, which
     * both callers check for null.
     */
    private static File getPublicFile(File oldFile, int indexNumber) {
        String imgMD5 = SHAMD5Utils.getSHA1(oldFile.getAbsolutePath());
        String oldFileSuffix = CameraFileUtils.getImageTypeWithMime(oldFile.getAbsolutePath());
        final String qFileName = indexNumber + "sh_" + imgMD5 + "." + (TextUtils.isEmpty(oldFileSuffix) ? oldFileSuffix : (("jpeg".equalsIgnoreCase(oldFileSuffix) ? "jpg" : oldFileSuffix)));
        File file = CameraFileUtils.copyFileToPublicDir(oldFile, qFileName);
        return file;
    }

    public static void originalShareImage(Context context, ArrayList<File> files) {
        try {
            Intent intent = new Intent();
            ArrayList<Uri> imageUris = new ArrayList<>();
            // On API 24 and later each file gets a MediaStore content URI instead of a file URI,
            // since newer Android versions refuse to expose file URIs to other apps; older
            // versions take Uri.fromFile.
            if (Build.VERSION.SDK_INT >= 24) {
                for (File mFile : files) {
                    Uri imageContentUri = getImageContentUri(context, mFile);
                    imageUris.add(imageContentUri);
                    LogUtil.d(TAG, imageContentUri + "： originalShareImage文件路径 " + mFile.getAbsolutePath());
                }
            } else {
                for (File mFile : files) {
                    imageUris.add(Uri.fromFile(mFile));
                }
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
            intent.setType("image/jpg");//设置分享内容的类型
            intent.addFlags(3);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);//添加分享内容
            context.startActivity(Intent.createChooser(intent, "分享图片"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA
                        + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
