/*
 * Turns a detached view into a bitmap by measuring it, laying it out and drawing it.
 */
package com.calrato.wps.application.watermark.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Map markers take a bitmap icon: a marker layout is drawn into one.
 */
public class MarkerConvertUtils {

    /**
     * Measures the (not attached) view at its wanted size, lays it out and draws it into a new
     * bitmap of that size.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED in both directions lets the view take whatever size its content asks for,
        // since there is no parent to limit it.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // Bitmap.createBitmap rejects a zero width or height, so an empty view still gives a 1 x 1
        // bitmap.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        // A detached view has no bounds until layout runs, and draw would paint nothing without
        // them.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
