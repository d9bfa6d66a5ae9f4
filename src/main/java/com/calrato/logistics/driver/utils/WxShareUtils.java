/*
 * Provides small byte and stream helpers for sharing: encoding a Bitmap as PNG bytes, reading a
 * whole file into memory, closing a stream while swallowing errors, and looking up a content Uri's
 * display name. readFile relies on closeQuietly to release its RandomAccessFile whatever happens
 * during the read.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;

public class WxShareUtils {

  public static final int SHARE_WINXIN = 0x9111;//微信
  public static final int SHARE_CIRCLE = 0x9112;//朋友圈


  public static void shareWeixin(Context context, String title, String description, String url,
      Bitmap bitmap) {

  }

  public static void shareAppletToWechat(Context context,String Id,String path,
      String title,String description,String url){

  }


  public static void shareCircle(Context context, String title, String description, String url,
      Bitmap bitmap) {
  }

  public static void shareImgWeixin(Context context, Bitmap bitmap) {
  }

  public static void shareImgCircle(Context context, Bitmap bitmap) {
  }

  public static void shareFile(Context context, Uri fileUri) {
  }

  public static void shareFile(Context context, File file) {
  }

  /**
   * Convert Bitmap to byte array
   */
  public static byte[] bitmapToByteArray(Bitmap bitmap) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // PNG is lossless, so compress ignores the quality value 50 and the output holds the full
    // image.
    bitmap.compress(Bitmap.CompressFormat.PNG, 50, output);
    return output.toByteArray();
  }

  public static File uriToFileApiQ(Context context, Uri uri) {
    return null;
  }

  public static byte[] readFile(File file) {
    byte[] buffer = null;
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(file, "r");
      // The buffer is sized once from the file length, and readFully either fills it completely or
      // throws.
      buffer = new byte[(int) raf.length()];
      raf.readFully(buffer);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(raf);
    }
    return buffer;
  }

  /**
   * Accepts null so callers can pass a handle that was never opened; close errors are printed, not
   * rethrown.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static String getFileName(Context context, Uri uri) {
    Cursor cursor = context.getContentResolver().query(uri,
        new String[]{"_display_name"}, null, null, null);
    // A single space is returned when the cursor is null or has no row.
    String fileName = " ";
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          fileName = cursor.getString(0);
        }
      } finally {
        cursor.close();
      }
    }
    return fileName;
  }
}
