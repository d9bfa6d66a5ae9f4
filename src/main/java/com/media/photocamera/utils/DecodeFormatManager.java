/*
 * Fixed groups of ZXing barcode formats. Each group is an EnumSet wrapped as unmodifiable, so
 * callers can merge the groups into one hint set but cannot change the shared constants. The class
 * holds only these constants and has no instances.
 */
package com.media.photocamera.utils;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Groups of barcode formats that CameraXZxingDecodeUtils puts into its decode hints.
 */
public final class DecodeFormatManager {

    /**
     * Retail product codes.
     */
    public static final Set<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED));

    /**
     * Each two-dimensional symbology gets its own one-element set, so a caller can enable any one
     * of them without the others.
     */
    public static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));

    public static final Set<BarcodeFormat> AZTEC_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.AZTEC));

    public static final Set<BarcodeFormat> PDF417_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.PDF_417));

    /**
     * Private, so the class can only be used through its static sets.
     */
    private DecodeFormatManager() {
    }
}
