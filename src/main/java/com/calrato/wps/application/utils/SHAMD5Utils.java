/*
 * Hashes a file's bytes with SHA-1, streaming them in 8 KB chunks so file size does not limit
 * memory, and formats the digest as hex.
 */
package com.calrato.wps.application.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SHAMD5Utils {

    /**
     * SHA-1 of the content of the file at filePath, as 40 lowercase hex characters, so identical
     * files get the same value. Returns null when the path is empty, the file is missing or
     * cannot be read.
     */
    public static String getSHA1(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        File file = new File(filePath);
        // isFile() is false for a directory as well as for a missing path.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Same hex formatting as HeaderUtil.md5: mask to 0..255 and pad below 16, giving
                // 20 bytes as 40 characters.
                int i = b & 0xff;
                if (i < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both paths; a failing close is ignored so it cannot replace
            // the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
