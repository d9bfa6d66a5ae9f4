/*
 * Robolectric tests with native graphics, so JPEG encoding and decoding really happen. Each test
 * writes a noise JPEG to the cache, passes its Uri to ImageCompressEngine through run, and checks
 * the path reported for it. A file over the limit must come back as a smaller JPEG in the cache,
 * no longer than 1920 px on its longer side. A file under the limit is reported with a null path.
 */
package com.calrato.comm_lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** The PictureSelector compress engine: what it keeps, what it shrinks, and how it reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private File jpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The pixels are noise from fixed seed 1, so every run builds the same file. Noise
            // barely compresses, which at quality 100 keeps the 2400 by 1800 image above 300 KB.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private Map<String, String> run(int limitKb, File... files) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File f : files) {
            uris.add(Uri.fromFile(f));
        }
        // The callback fills this map, keyed by each source file's absolute path, with the output
        // path or null as the value.
        Map<String, String> results = new HashMap<>();
        new ImageCompressEngine(limitKb).onStartCompress(context, uris, results::put);
        // Results may be delivered later through the main looper. The loop idles it every 20 ms
        // until every file has a result or 30 seconds pass, and the count check then fails a run
        // that timed out.
        long end = System.currentTimeMillis() + 30000;
        while (results.size() < files.length && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(files.length, results.size());
        return results;
    }

    @Test
    public void aLargeImageIsReencodedUnderTheLimitInTheCache() throws Exception {
        File big = jpeg("big.jpg", 2400, 1800);
        assertTrue(big.length() > 300 * 1024);

        String out = run(300, big).get(big.getAbsolutePath());

        assertNotNull(out);
        File compressed = new File(out);
        assertTrue(compressed.length() <= 300 * 1024);
        // The output goes to the external cache directory when one exists, and otherwise to the
        // internal cache.
        assertTrue(out.startsWith(context.getExternalCacheDir() != null
                ? context.getExternalCacheDir().getAbsolutePath() : context.getCacheDir().getAbsolutePath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds and MIME type are read; no pixels are decoded.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(compressed)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(Math.max(options.outWidth, options.outHeight) <= 1920);
    }

    @Test
    public void anImageWithinTheLimitIsLeftAsItIs() throws Exception {
        File small = jpeg("small.jpg", 100, 100);

        Map<String, String> results = run(1024, small);

        assertTrue(results.containsKey(small.getAbsolutePath()));
        // A key that is present with a null value means the engine left the file as it was.
        assertNull(results.get(small.getAbsolutePath()));
    }
}
