/*
 * OCR reply: BaseVO fields plus the OCRData body in data.
 */
package com.calrato.wps.application.watermark.ocr.bean;

import com.calrato.wps.application.entity.BaseVO;

public class OCRResponse extends BaseVO {
    public OCRData data;
}
