/*
 * Manages a cache folder for the watermark tool's working copies of images.
 * getImageSaveCacheRootPath picks a root directory, and copyFileToTempCacheFile copies a source
 * file into it under a caller-chosen name. deleteTempFile later removes such copies on a
 * background thread, and it only touches files under the external cache "sysfile" folder.
 */
package com.calrato.wps.application.watermark.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.CameraInit;
import com.calrato.comm_lib.utils.FileUtils;
import com.media.photocamera.utils.CameraFileUtils;

import java.io.File;
import java.util.ArrayList;

public class WaterFileUtils {



    /**
     * 获取水印工具所在根目录
     */
    public static String getImageSaveCacheRootPath() {
        // Three roots are tried in order: external cache/sysfile (created if missing), then the
        // internal files dir, then a folder on external storage. Each result ends with a
        // separator, so callers append a file name directly.
        String rootPath = "";
        try {
            rootPath = CameraInit.getInstance().app.getExternalCacheDir().getAbsolutePath() + File.separator +
                    "sysfile" + File.separator;
            File fileRoot = new File(rootPath);
            if (!fileRoot.exists()) {
                fileRoot.mkdirs();
            }
            return rootPath;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This runs only when the first block throws, for example when getExternalCacheDir
            // returns null; this directory is not created here.
            rootPath = CameraInit.getInstance().app.getFilesDir().getAbsolutePath() + File.separator;
            return rootPath;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This last root is returned without being created or checked.
        rootPath = Environment.getExternalStorageDirectory() + File.separator + "hxjf" + File.separator;
        return rootPath;
    }


    public static File copyFileToTempCacheFile(File oldFile, String filename) {
        try {

            if (!oldFile.exists()) {
                return null;
            }
            // ext keeps the dot: "photo.JPEG" gives ".JPEG", and a name without a dot gives "".
            String ext = "";
            try {
                int lastIndexOf = oldFile.getName().lastIndexOf(".");
                if (lastIndexOf != -1) {
                    ext = oldFile.getName().substring(lastIndexOf);
                }

                String fileType = FileUtils.getImageTypeWithMime(oldFile.getAbsolutePath());
                if (!TextUtils.isEmpty(fileType)) {
                    fileType = fileType.toLowerCase();
                    // The type detected from the content overrides the name's suffix only for
                    // jpeg/jpg; "scan.dat" holding JPEG data becomes ".jpg". Detection errors are
                    // swallowed, and ext stays as computed so far.
                    if("jpeg".equals(fileType) || "jpg".equals(fileType)){
                        ext = ".jpg";
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            String cacheFilePath = getImageSaveCacheRootPath() + filename + ext;

            File cacheFile = new File(cacheFilePath);

            // A cached file with the same name and the same byte length counts as an existing
            // copy, so it is reused without comparing content.
            if (cacheFile.exists() && cacheFile.length() == oldFile.length()) {
                //不再重复copy
                return cacheFile;
            }

            boolean isSuc = CameraFileUtils.copyFile(oldFile, cacheFile);
            if (isSuc) {
                return cacheFile;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when the source is missing, when the copy fails, or when anything throws.
        return null;
    }

    /**
     * The list is read later on the new thread, so its contents at run time decide what is
     * deleted.
     */
    public static void deleteTempFile(ArrayList<File> fileArrayList) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Only the first root is rebuilt here, so files under the fallback roots never
                    // match the prefix and are kept.
                    String cacheRootPath = CameraInit.getInstance().app.getExternalCacheDir().getAbsolutePath() + File.separator +
                            "sysfile" + File.separator;

                    //只删除水印工具cache目录下的文件
                    for (File oldFile : fileArrayList) {
                        if (oldFile.getAbsolutePath().startsWith(cacheRootPath)) {
                            oldFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }
}
