/*
 * Encodes text into QR code bitmaps with an optional centred logo, and decodes barcodes from image
 * files, bitmaps or raw camera luminance frames with ZXing. File input is first downsampled by
 * compressBitmap toward 450x800, then turned into a LuminanceSource. getResult then tries up to
 * four binarizer and transform variants on one static MultiFormatReader. That reader is shared
 * state: getMultiFormatReader replaces it whenever a hint map is passed, so a later call with null
 * hints reuses the hints set last.
 */
package com.media.photocamera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CameraXZxingDecodeUtils {
    private static final String TAG = "CameraXZxingDecodeUtils";

    /**
     * Default target size for downsampling, used by every path-based parse overload that takes no
     * size.
     */
    public static final int DEFAULT_REQ_WIDTH = 450;
    public static final int DEFAULT_REQ_HEIGHT = 800;

    /**
     * Null until the first decode; afterwards holds the reader configured by the most recent
     * non-null hint map, or the defaults.
     */
    private static MultiFormatReader multiFormatReader;

    /**
     * A non-null hint map always builds a new reader. A null map reuses the cached one when it
     * exists. Example: after getResult(source, getDecodeHintTypeQR()), a call with null returns
     * the QR-only reader, not the default multi-format one.
     */
    public static MultiFormatReader getMultiFormatReader(Map<DecodeHintType, Object> decodeHintTypeObjectMap) {
        if (multiFormatReader == null || decodeHintTypeObjectMap != null) {

            multiFormatReader = new MultiFormatReader();

            Map<DecodeHintType, Object> hintTypeObjectMap;
            if (decodeHintTypeObjectMap == null) {
                hintTypeObjectMap = getDecodeHintTypeObjectMap();
            } else {
                hintTypeObjectMap = decodeHintTypeObjectMap;
            }
            multiFormatReader.setHints(hintTypeObjectMap);
        }
        return multiFormatReader;
    }

    /**
     * The short overloads all funnel into the six-argument version, with black modules by default
     * and a logo width of 0.2 of the code width.
     */
    public static Bitmap createQRCode(String url, int widthAndHeight) {
        return createQRCode(url, widthAndHeight, null, Color.BLACK);
    }

    public static Bitmap createQRCode(String url, int widthAndHeight, int codeColor) {
        return createQRCode(url, widthAndHeight, null, codeColor);
    }

    public static Bitmap createQRCode(String url, int widthAndHeight, Bitmap logo) {
        return createQRCode(url, widthAndHeight, logo, Color.BLACK);
    }

    public static Bitmap createQRCode(String url, int widthAndHeight, Bitmap logo, int codeColor) {
        return createQRCode(url, widthAndHeight, logo, 0.2F, codeColor);
    }

    /**
     * Builds the encode hints: UTF-8 text, the highest error correction level H so a logo can
     * cover part of the code, and a one-module quiet zone.
     */
    public static Bitmap createQRCode(String url, int widthAndHeight, Bitmap logo, float ratio) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        return createQRCode(url, widthAndHeight, logo, ratio, hints);
    }

    public static Bitmap createQRCode(String url, int widthAndHeight, Bitmap logo, float ratio, int codeColor) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        return createQRCode(url, widthAndHeight, logo, ratio, hints, codeColor);
    }

    public static Bitmap createQRCode(String url, int widthAndHeight, Bitmap logo, float ratio, Map<EncodeHintType, ?> hints) {
        return createQRCode(url, widthAndHeight, logo, ratio, hints, Color.BLACK);
    }

    /**
     * Returns null when encoding or bitmap creation throws, for example on an empty string or a
     * non-positive size.
     */
    public static Bitmap createQRCode(String url, int widthAndHeight, Bitmap logo, float ratio, Map<EncodeHintType, ?> hints, int codeColor) {
        Bitmap addLogo = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
            // One int per output pixel, so memory grows with the square of widthAndHeight; 1000
            // gives one million ints.
            int[] pixels = new int[widthAndHeight * widthAndHeight];

            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index: pixel (x, y) sits at y*width + x, the layout setPixels
                        // expects with stride widthAndHeight.
                        pixels[y * widthAndHeight + x] = codeColor;
                    } else {
                        // As an ARGB int, -1 is 0xFFFFFFFF, opaque white, used for every empty
                        // module.
                        pixels[y * widthAndHeight + x] = -1;
                    }
                }
            }
            addLogo = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            addLogo.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
            if (logo != null) {
                addLogo = addLogo(addLogo, logo, ratio);
            }
        } catch (Exception e) {
            addLogo = null;
            e.printStackTrace();
        }
        return addLogo;
    }

    /**
     * Returns null for a missing or zero-sized QR bitmap, and the QR bitmap unchanged for a
     * missing or zero-sized logo.
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap, float ratio) {
        if (qrBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrBitmap;
        }
        int qrBmpW = qrBitmap.getWidth();
        int qrBmpH = qrBitmap.getHeight();
        int logoBmpW = logoBitmap.getWidth();
        int logoBmpH = logoBitmap.getHeight();
        if (qrBmpW == 0 || qrBmpH == 0) {
            return null;
        }
        if (logoBmpW == 0 || logoBmpH == 0) {
            return qrBitmap;
        }
        // Scale factor that makes the drawn logo width equal ratio times the QR width. Example: QR
        // 500 px, ratio 0.2, logo 200 px gives s = 0.5, so the logo is drawn 100 px wide.
        float s = ((float) (qrBmpW * ratio)) / ((float) logoBmpW);
        Bitmap bitmap = Bitmap.createBitmap(qrBmpW, qrBmpH, Bitmap.Config.ARGB_8888);
        try {

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the centre and drawing the logo centred in unscaled coordinates keeps
            // it centred. In the example above the logo starts at x = 150, which maps to 250 +
            // (150 - 250) * 0.5 = 200, spanning 200 to 300.
            canvas.scale(s, s, qrBmpW / 2, qrBmpH / 2);
            canvas.drawBitmap(logoBitmap, (qrBmpW - logoBmpW) / 2, (qrBmpH - logoBmpH) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Uses the default hints, so any supported format is accepted, not only QR.
     */
    public static String parseQRCode(String picturePath) {
        return parseQRCode(picturePath, getDecodeHintTypeObjectMap());
    }

    /**
     * Returns the decoded text, or null when the file cannot be read or no code is found.
     */
    public static String parseQRCode(String picturePath, Map<DecodeHintType, Object> decodeHintTypeObjectMap) {
        String decodeResult = null;

        Result result = parseQRCodeResult(picturePath,  decodeHintTypeObjectMap);
        if (result != null) {
            decodeResult = result.getText();
        }
        return decodeResult;
    }

    public static Result parseQRCodeResult(String picturePath, Map<DecodeHintType, Object> decodeHintTypeObjectMap) {
        return parseQRCodeResult(picturePath, DEFAULT_REQ_WIDTH, DEFAULT_REQ_HEIGHT,  decodeHintTypeObjectMap);
    }



    /**
     * Same steps as parseQRCode; this path goes through parseCodeResult(Bitmap, ...), which
     * catches its own exceptions.
     */
    public static String parseCode(String picturePath) {
        return parseCode(picturePath, getDecodeHintTypeObjectMap());
    }

    public static String parseCode(String picturePath, Map<DecodeHintType, Object> decodeHintTypeObjectMap) {
        String decodeResult = null;
        Result result = parseCodeResult(picturePath,decodeHintTypeObjectMap);
        if (result != null) {
            decodeResult = result.getText();
        }
        return decodeResult;
    }


    /**
     * Decodes the bitmap at its full size, without downsampling.
     */
    public static String parseCodeByBitMap(Bitmap bitmap) {
        String decodeResult = null;
        Result result = parseCodeResult(bitmap, getDecodeHintTypeObjectMap());
        if (result != null) {
            decodeResult = result.getText();
        }
        return decodeResult;
    }


    /**
     * Builds a new map on each call, so passing it to getMultiFormatReader always rebuilds the
     * shared reader. It enables product codes, QR, Data Matrix, Aztec and PDF417, with UTF-8 text
     * and TRY_HARDER.
     */
    private static Map<DecodeHintType, Object> getDecodeHintTypeObjectMap() {
        Map<DecodeHintType, Object> decodeHintTypeObjectMap = new HashMap<DecodeHintType, Object>();

        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        decodeFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.AZTEC_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.PDF417_FORMATS);

        decodeHintTypeObjectMap.put(DecodeHintType.CHARACTER_SET, "utf-8");
        decodeHintTypeObjectMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        decodeHintTypeObjectMap.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        return decodeHintTypeObjectMap;
    }

    /**
     * QR-only variant that callers can pass to narrow decoding and speed it up.
     */
    public static Map<DecodeHintType, Object> getDecodeHintTypeQR() {
        Map<DecodeHintType, Object> decodeHintTypeObjectMap = new HashMap<DecodeHintType, Object>();

        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);

        decodeHintTypeObjectMap.put(DecodeHintType.CHARACTER_SET, "utf-8");
        decodeHintTypeObjectMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        decodeHintTypeObjectMap.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        return decodeHintTypeObjectMap;
    }

    public static Result parseCodeResult(String picturePath,  Map<DecodeHintType, Object> decodeHintTypeObjectMap) {
        return parseCodeResult(picturePath, DEFAULT_REQ_WIDTH, DEFAULT_REQ_HEIGHT,  decodeHintTypeObjectMap);
    }


    /**
     * Any exception, including one caused by an unreadable file, yields null.
     */
    public static Result parseCodeResult(String picturePath, int reqWidth, int reqHeight,  Map<DecodeHintType, Object> decodeHintTypeObjectMap) {
        Result result = null;
        try {
            Bitmap bitmap = compressBitmap(picturePath, reqWidth, reqHeight);
            result = parseCodeResult(bitmap, decodeHintTypeObjectMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Decodes in two passes. The first pass reads only the dimensions into opts. The second pass
     * decodes with an integer subsample chosen so the image comes near reqWidth x reqHeight.
     */
    private static Bitmap compressBitmap(String picturePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(picturePath, opts);

        float w = opts.outWidth;
        float h = opts.outHeight;

        int wSampleSize = 1;
        if (w > reqWidth) {
            // Example: a 3000x4000 photo with 450x800 gives a width factor of 6 (6.67 truncated)
            // and a height factor of 5; the larger value, 6, is used.
            wSampleSize = (int) (w / reqWidth);
        }
        int hSampleSize = 1;
        if (h > reqHeight) {
            hSampleSize = (int) (h / reqHeight);
        }

        int sampleSize = Math.max(wSampleSize, hSampleSize);
        sampleSize = sampleSize > 0 ? sampleSize : 1;


        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(picturePath, opts);
        return bmp;
    }

    /**
     * Copies every ARGB pixel into an int array, so a 500x666 bitmap needs 333,000 ints. A null
     * bitmap throws here, and the caller catches it.
     */
    private static RGBLuminanceSource getRGBLuminanceSource(Bitmap bitmap) {
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        int[] pixels = new int[bmWidth * bmHeight];

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bmWidth, bmHeight, pixels);
        return source;
    }

    /**
     * Same steps as parseCodeResult(String, int, int, Map), with the luminance conversion done
     * inline.
     */
    public static Result parseQRCodeResult(String picturePath, int reqWidth, int reqHeight, Map<DecodeHintType, Object> decodeHintTypeObjectMap) {
        Result result = null;
        try {
            Bitmap bitmap = compressBitmap(picturePath, reqWidth, reqHeight);
            RGBLuminanceSource source = getRGBLuminanceSource(bitmap);
            result = getResult(source, decodeHintTypeObjectMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * Treats the first width*height bytes of imgData as the luminance plane of a camera frame. It
     * first runs the full getResult cascade on the frame as given, using the cached reader's
     * hints. If that finds nothing, it makes one more HybridBinarizer attempt on a copy rotated 90
     * degrees clockwise. Returns null when neither succeeds.
     */
    public static Result decodeByImageProxy(byte[] imgData,  int width,int height) {
        long start = System.currentTimeMillis();

        Result result = null;

        PlanarYUVLuminanceSource source = buildPlanarYUVLuminanceSource(imgData, width, height, false);
        result = getResult(source, null);
        if (result==null){
            // retry with the frame rotated by 90 degrees
            PlanarYUVLuminanceSource source2 = buildPlanarYUVLuminanceSource(imgData, width, height, true);
            // source2 is null when building the rotated copy threw, for example when imgData is
            // shorter than width*height.
            if (source2!=null){
                try {
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source2));
                    // Passing null keeps whatever hints the shared reader last received.
                    MultiFormatReader multiFormatReader = getMultiFormatReader(null);
                    result = multiFormatReader.decodeWithState(binaryBitmap);
                }catch (Exception e){

                }
            }
        }

        return result;
    }


   /**
    * Tries up to four decodes in order, each only after the previous one threw. The order is
    * HybridBinarizer on the source, then on the inverted source for light codes on a dark ground,
    * then GlobalHistogramBinarizer, then HybridBinarizer on a counter-clockwise rotation. Returns
    * null for a null source or when all attempts fail.
    */
   public static Result getResult(LuminanceSource source,Map<DecodeHintType, Object> decodeHintTypeObjectMap) {
       Result result = null;
       if (source != null) {
           MultiFormatReader multiFormatReader = getMultiFormatReader(decodeHintTypeObjectMap);

           boolean hasException = false;
           try {
               BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
               // decodeWithState reuses the hints already set on the reader instead of passing
               // them again for each attempt.
               result = multiFormatReader.decodeWithState(binaryBitmap);
           } catch (Exception e) {

               hasException = true;
           }

           if (hasException) {
               hasException = false;
               try {
                   BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source.invert()));
                   result = multiFormatReader.decodeWithState(binaryBitmap);
               } catch (Exception e) {
                   hasException = true;
               }
           }

           if (hasException) {
               hasException = false;
               try {
                   BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                   result = multiFormatReader.decodeWithState(binaryBitmap);
               } catch (Exception e) {
                   hasException = true;
               }
           }

           if (hasException) {
               hasException = false;
               try {
                   BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source.rotateCounterClockwise()));
                   result = multiFormatReader.decodeWithState(binaryBitmap);
               } catch (Exception e) {
                   hasException = true;
               }
           }
       }
       return result;
   }

    /**
     * Any exception, such as a null bitmap, yields null.
     */
    public static Result parseCodeResult(Bitmap bitmapOrigin,  Map<DecodeHintType, Object> decodeHintTypeObjectMap) {
        Result result = null;
        try {
            RGBLuminanceSource source = getRGBLuminanceSource(bitmapOrigin);
           result = getResult(source,decodeHintTypeObjectMap);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * When b is true, the luminance plane is rotated 90 degrees clockwise first, so the width and
     * height swap. On any exception the trace is printed and null is returned.
     */
    private static PlanarYUVLuminanceSource buildPlanarYUVLuminanceSource(byte[] imgData, int selectWidth, int selectHeight,boolean b) {
        PlanarYUVLuminanceSource source = null;
        try {
            if (b){
                byte[] imgData2 = new byte[imgData.length];
                for (int h = 0; h < selectHeight; h++) {
                    for (int w = 0; w < selectWidth; w++) {
                        // Source pixel (row h, column w) goes to row w, column selectHeight-1-h of
                        // the new image. Example with 640x480: source (0, 0) lands at index 479,
                        // the end of the first output row.
                        imgData2[w * selectHeight + selectHeight - h - 1] = imgData[h * selectWidth + w];
                    }
                }
                // After rotation the buffer is selectHeight wide and selectWidth tall, hence the
                // swapped arguments.
                source = buildLuminanceSource(imgData2, selectHeight, selectWidth);

            }else
            source = buildLuminanceSource(imgData, selectWidth, selectHeight);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return source;
    }

    /**
     * The crop covers the whole frame, and false means no horizontal mirroring.
     */
    private static PlanarYUVLuminanceSource buildLuminanceSource(byte[] imgData, int selectWidth, int selectHeight) {

        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                imgData, selectWidth, selectHeight,
                0, 0, selectWidth, selectHeight, false);
        return source;
    }


}
