/*
 * Publishes files already on disk into the shared Downloads collection through MediaStore.
 * copyDownload inserts a MediaStore row named after the source file, opens an output stream on the
 * returned URI and copies the bytes into it. copyDownloadList repeats that for each file in a
 * list.
 */
package com.calrato.logistics.driver.download;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.calrato.wps.library.utils.FileUtilsLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileCopyUtils {

    public static boolean copyDownload(File filepath, Context context) {
        try {
            if (!filepath.exists()) {
                return false;
            }
            //创建ContentValues
            String relativePath = Environment.DIRECTORY_DOWNLOADS;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, filepath.getName());//文件名
            // 使用ContentResolver创建公共空间文件
            Uri uri = null;
            // From API 29 the row goes into the Downloads collection with RELATIVE_PATH set. Older
            // releases lack that column, so the absolute target path in the public Download
            // directory goes into the DATA column of the external Files table instead.
            if (Build.VERSION.SDK_INT>=29){//android 10
                contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);
                uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            }else{
                File target = new File(Environment.getExternalStoragePublicDirectory(relativePath), filepath.getName());
                contentValues.put(MediaStore.Files.FileColumns.DATA, target.getAbsolutePath());
                Uri external = MediaStore.Files.getContentUri("external");
                uri = context.getContentResolver().insert(external, contentValues);
            }

            // 获取文件输出流
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
            // 通过 InputStream 读取文件内容，并将其写入到 OutputStream
            InputStream inputStream = new FileInputStream(filepath);
            // The result is whatever FileUtilsLib.copyFileStream returns; a missing source file
            // gives false, and any exception on the way, such as a failed insert or open, is
            // printed and also gives false.
            return FileUtilsLib.copyFileStream(inputStream, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean copyDownloadList(List<File> filelist, Context context) {
        try {
            for (File filepath : filelist) {
                copyDownload(filepath,context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
