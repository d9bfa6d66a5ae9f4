/*
 * Body of an OCR reply: recognised type, source image and the OCRBean results.
 */
package com.calrato.wps.application.watermark.ocr.bean;

import java.util.ArrayList;

public class OCRData {
    public String type;
    public String imageUrl;
    public String imageUuid;
    public String typeStr;
    public ArrayList<OCRBean> ocrList;  //ocr识别后的结果

    public OCRData() {
    }

}
