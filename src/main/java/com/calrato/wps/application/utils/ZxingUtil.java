/*
 * Reads a QR code from a bitmap and returns ZXing's decode Result, or null when no code is found
 * or any other step throws.
 */
package com.calrato.wps.application.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

public class ZxingUtil {
    public static Result parsePic(Bitmap pic){
        Result result;
        try {
            //解析转换类型UTF-8
            Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            //获取到待解析的图片
            int width = pic.getWidth();
            int height = pic.getHeight();
            // Holds one ARGB int per pixel, read row by row with a stride equal to the width, so a
            // 100×50 bitmap fills 5000 entries.
            int[] pixels = new int[width * height];
            pic.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // HybridBinarizer turns luminance into black and white using local thresholds, and the
            // UTF-8 hint sets the character set for the decoded text.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            result = reader.decode(binaryBitmap, hints);
        } catch (Exception e) {
            e.printStackTrace();
            result=null;
        }
        return result;
    }
}
