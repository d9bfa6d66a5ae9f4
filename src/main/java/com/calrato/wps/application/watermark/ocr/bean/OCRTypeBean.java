/*
 * Serializable OCR type choice with display text and side; needHideOCRCommitPage starts false.
 */
package com.calrato.wps.application.watermark.ocr.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class OCRTypeBean implements Serializable {
    public String OCRType;
    public  String OCRTypeStr;
    public String side;

    public boolean needHideOCRCommitPage = false;
    public  OCRTypeBean(String ocrType, String OCRTypeStr,String side){
        this.OCRType = ocrType;
        this.OCRTypeStr = OCRTypeStr;
        this.side = side;
    }


    // 未设置时默认为 "0"
    public String getSide() {
        // The default is written back into side, so later direct reads of the field also see "0".
        if (TextUtils.isEmpty(side)) {
            side = "0";
        }
        return side;

    }
}
