/*
 * Resolves a directory where files of a given type can be saved, choosing the location by Android
 * version and creating it when missing; the class is a lazily created singleton.
 */
package com.calrato.wps.library.net.download;

import android.os.Build;
import android.os.Environment;

import com.calrato.wps.library.BaseApp;

import java.io.File;

public class FileSDCardUtil {

    private static volatile FileSDCardUtil sInstance;

    private FileSDCardUtil() {
    }

    public static FileSDCardUtil getInstance() {
        // Double-checked locking on the volatile field creates the instance once, even when
        // several threads ask at the same time.
        if (sInstance == null) {
            synchronized (FileSDCardUtil.class) {
                if (sInstance == null) {
                    sInstance = new FileSDCardUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Directory for files of {@code type} (an Environment.DIRECTORY_* name), created if missing.
     * Up to Android 9 it is the shared public directory; from Android 10 on, scoped storage leaves
     * only the app's own external directory of that type, or its files directory when there is no
     * external storage.
     */
    public String getPublickDiskFileDirAndroid9(String type) {
        File dir;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            dir = Environment.getExternalStoragePublicDirectory(type);
        } else {
            dir = BaseApp.app.getExternalFilesDir(type);
            if (dir == null) {
                // For the type Environment.DIRECTORY_DOWNLOADS, this is a Download folder inside
                // the internal files directory.
                dir = new File(BaseApp.app.getFilesDir(), type);
            }
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
