/*
 * Sends an image or file to another app through the IWWAPI client that WWAPIFactory creates for
 * the given Context, after turning the image's or file's Uri into a plain file path with getPath.
 * Each share method builds a fresh client and registers it. It then resolves the path, fills a
 * WWMediaImage or WWMediaFile with that path plus the package name, the app label and fixed ids,
 * and passes it to sendMessage. A Bitmap is first saved to the system image store so it has a Uri,
 * and a File becomes a file-scheme Uri. When getPath cannot resolve a path, filePath is null.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaFile;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaMergedConvs;

import java.io.File;
import java.net.URISyntaxException;

public class WWShareUtil {

    /**
     * 通过企业微信分享图片（uri）
     */
    public static void shareImg(Context context, Uri imgUri) {
        String filePath = null;
        try {
            WWMediaMergedConvs mergedConvs = new WWMediaMergedConvs();
            IWWAPI mWxApi = WWAPIFactory.createWWAPI(context);
            // registerApp is called before sendMessage on this client, and a new client is created
            // and registered on every call, so nothing is kept between shares.
            mWxApi.registerApp("YOUR_WW_SCHEMA");
            // May be null for a content Uri whose provider has no _data column or no row, or for a
            // Uri with any other scheme; the null is passed on as filePath unchanged.
            filePath = getPath(context, imgUri);
            // labelRes is the resource id of the app label, read back as text by getString below.
            int appName = context.getApplicationInfo().labelRes;
            WWMediaImage mediaImage = new WWMediaImage();
            mediaImage.fileName = "";
            mediaImage.filePath = filePath;
            mediaImage.appPkg = context.getPackageName();
            mediaImage.appName = context.getString(appName);
            mediaImage.appId = "YOUR_WX_APP_ID";
            mediaImage.agentId = "YOUR_AGENT_ID";
            mWxApi.sendMessage(mediaImage);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过企业微信分享图片（先将Bitmap存入系统相册）
     */
    public static void shareImg(Context context, Bitmap bitmapImg) {
        String filePath = null;
        try {
            // insertImage stores the bitmap in the shared image collection and returns the content
            // Uri string of the new row, which getPath then maps to its on-disk path through the
            // _data column.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmapImg, null,
                    null));
            WWMediaMergedConvs mergedConvs = new WWMediaMergedConvs();
            IWWAPI mWxApi = WWAPIFactory.createWWAPI(context);
            mWxApi.registerApp("YOUR_WW_SCHEMA");
            filePath = getPath(context, uri);
            int appName = context.getApplicationInfo().labelRes;
            WWMediaImage mediaImage = new WWMediaImage();
            mediaImage.fileName = "分享图片";
            mediaImage.filePath = filePath;
            mediaImage.appPkg = context.getPackageName();
            mediaImage.appName = context.getString(appName);
            mediaImage.appId = "YOUR_WX_APP_ID";
            mediaImage.agentId = "YOUR_AGENT_ID";
            mWxApi.sendMessage(mediaImage);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过企业微信分享文件
     */

    public static void shareFile(Context context, File file) {
        String filePath = null;
        try {
            // fromFile yields a file-scheme Uri, so getPath takes its second branch and returns
            // the file's own path without a query.
            Uri uri = Uri.fromFile(file);
            WWMediaMergedConvs mergedConvs = new WWMediaMergedConvs();
            IWWAPI mWxApi = WWAPIFactory.createWWAPI(context);
            mWxApi.registerApp("YOUR_WW_SCHEMA");
            filePath = getPath(context, uri);
            int appName = context.getApplicationInfo().labelRes;
            WWMediaFile mediaFile = new WWMediaFile();
            mediaFile.fileName = "分享文件";
            mediaFile.filePath = filePath;
            mediaFile.appPkg = context.getPackageName();
            mediaFile.appName = context.getString(appName);
            mediaFile.appId = "YOUR_WX_APP_ID";
            mediaFile.agentId = "YOUR_AGENT_ID";
            mWxApi.sendMessage(mediaFile);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void shareFile(Context context, Uri fileUri) {
        String filePath = null;
        try {

            WWMediaMergedConvs mergedConvs = new WWMediaMergedConvs();
            IWWAPI mWxApi = WWAPIFactory.createWWAPI(context);
            mWxApi.registerApp("YOUR_WW_SCHEMA");
            // Accepts either a content or a file Uri; see getPath for how each is resolved.
            filePath = getPath(context, fileUri);
            int appName = context.getApplicationInfo().labelRes;
            WWMediaFile mediaFile = new WWMediaFile();
            mediaFile.fileName = "分享文件";
            mediaFile.filePath = filePath;
            mediaFile.appPkg = context.getPackageName();
            mediaFile.appName = context.getString(appName);
            mediaFile.appId = "YOUR_WX_APP_ID";
            mediaFile.agentId = "YOUR_AGENT_ID";
            mWxApi.sendMessage(mediaFile);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the path behind a content Uri by reading its _data column, or the path part of a
     * file Uri, and null for any other scheme. For content Uris the first row wins. An empty
     * result, a null cursor (its moveToFirst throws and lands in the catch) or any query error
     * yields null. Scheme comparison ignores case, so an upper-case FILE scheme takes the same
     * branch.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // 查询失败时返回null
            } finally {
                // Runs on every exit path, including the early return inside try, so the cursor is
                // released even when a row is found.
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
