/*
 * Helps with files on the device: building a File from a path, copying one stream into another,
 * and finding the file-system path behind a Uri. getPath sorts a Uri by scheme and, for document
 * Uris, by the providing authority. It then either reads the path straight from the Uri or asks a
 * content provider, through getDataColumn, for the DATA column.
 */
package com.calrato.wps.library.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtilsLib {

    private FileUtilsLib() {
    }

    /** The file at {@code filePath}; null for an empty path. */
    public static File getFileByPath(String filePath) {
        // Only the text is checked; the File may point to nothing that exists.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    /**
     * Copies {@code inputStream} into {@code outputStream} and closes both. False when reading or
     * writing fails.
     */
    public static boolean copyFileStream(InputStream inputStream, OutputStream outputStream) {
        // With a null stream, nothing is closed, not even the other one.
        if (inputStream == null || outputStream == null) {
            return false;
        }
        try {
            // Copies in 8 KB pieces until read returns -1 at the end of the input.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed even after a failure, so callers must not use them again.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The file-system path behind {@code uri}: file uris, media and download documents, external
     * storage documents and content uris the media store can resolve. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A document id such as "primary:Download/a.pdf" gives the primary external
                // storage path followed by /Download/a.pdf; other volumes, such as an SD card,
                // yield null.
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the path after its prefix; for example,
                // "raw:/storage/x.pdf" gives "/storage/x.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                // An id like "image:42" selects the images collection and the row with _id 42;
                // types other than image, video and audio are looked up among all files.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // try-with-resources closes the cursor in every case, and skips closing when the query
        // returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex gives -1 when the provider has no DATA column, which returns null
                // instead of failing.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            // Provider errors, for example a refused permission, are logged and end in null.
            e.printStackTrace();
        }
        return null;
    }
}
