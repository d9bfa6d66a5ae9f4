/*
 * Stand-in for Matisse (com.zhihu.matisse), not served by any registry: only the two members this
 * app calls, reading the picked items from a result Intent.
 *
 * Where the picks are looked for, in order:
 *   1. EXTRA_RESULT_SELECTION ("extra_result_selection"): ArrayList<Uri> of picked items, and
 *      EXTRA_RESULT_SELECTION_PATH ("extra_result_selection_path"): ArrayList<String> of their file
 *      paths. A picker screen that returns its picks this way is read as is.
 *   2. Otherwise the standard system-picker result (ACTION_GET_CONTENT / ACTION_PICK /
 *      ACTION_OPEN_DOCUMENT): the Intent's ClipData items, else its data Uri.
 * obtainPathResult turns such Uris into file paths: file:// Uris give their path; content:// Uris
 * give MediaStore's DATA column when it names a readable file, else the content is copied into
 * <cacheDir>/matisse/ and that copy's path is returned.
 */
package com.zhihu.matisse;

import android.app.Application;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private Matisse() {
    }

    /** The picked Uris; an empty list when the Intent holds none (or is null). */
    public static List<Uri> obtainResult(Intent data) {
        // Matisse itself returns this extra as it is, with no null check on the Intent, so it
        // throws for a null Intent and gives null when the extra is absent. The empty list and the
        // ClipData and data-Uri fallbacks are this stub's own.
        List<Uri> out = new ArrayList<>();
        if (data == null) {
            return out;
        }
        ArrayList<Uri> extra = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        if (extra != null) {
            out.addAll(extra);
            return out;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri u = clip.getItemAt(i).getUri();
                if (u != null) {
                    out.add(u);
                }
            }
        }
        if (out.isEmpty() && data.getData() != null) {
            out.add(data.getData());
        }
        return out;
    }

    /** The picked items' file paths; an empty list when the Intent holds none (or is null). */
    public static List<String> obtainPathResult(Intent data) {
        // Matisse likewise returns the path extra directly, null when it is absent. It never
        // resolves Uris or copies content into the cache, so that conversion through toPath
        // happens only in this stub.
        List<String> out = new ArrayList<>();
        if (data == null) {
            return out;
        }
        ArrayList<String> extra = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        if (extra != null) {
            out.addAll(extra);
            return out;
        }
        for (Uri u : obtainResult(data)) {
            String p = toPath(u);
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    private static String toPath(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Context context = applicationContext();
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int dataCol = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataCol >= 0) {
                    String path = c.getString(dataCol);
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
                int nameCol = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameCol >= 0) {
                    name = c.getString(nameCol);
                }
            }
        } catch (Exception ignored) {
            // Fall through to copying the content.
        }
        return copyToCache(context, resolver, uri, name);
    }

    private static String copyToCache(Context context, ContentResolver resolver, Uri uri, String name) {
        File dir = new File(context.getCacheDir(), "matisse");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String safe = name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
        File out = new File(dir, System.currentTimeMillis() + "_" + (safe.isEmpty() ? "picked" : safe));
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            out.delete();
            return null;
        }
    }

    /** The running Application, found through the platform's ActivityThread (no Context is passed in). */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (Exception e) {
            return null;
        }
    }
}
