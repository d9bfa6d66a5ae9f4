/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer is native and cannot run here: a plain map model that keeps what callers set; only the members this app uses. */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.MapsInitializer;

/** A marker icon: a bitmap, or a drawable resource decoded on first use with the context the map SDK was given. */
public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The icon bitmap, or null when a resource icon cannot be decoded (no context yet, or not a bitmap). */
    public Bitmap getBitmap() {
        if (bitmap == null && resourceId != 0) {
            Context context = MapsInitializer.getContext();
            if (context != null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            }
        }
        return bitmap;
    }

    public int getWidth() {
        Bitmap b = getBitmap();
        return b == null ? 0 : b.getWidth();
    }

    public int getHeight() {
        Bitmap b = getBitmap();
        return b == null ? 0 : b.getHeight();
    }
}
