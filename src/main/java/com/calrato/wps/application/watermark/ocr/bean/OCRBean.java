/*
 * An OCR result item that is both a list row and a preview source: the label/value constructor
 * makes an input row, the photourl constructor makes an image row, and getItemType returns that
 * type so the adapter picks the layout. For preview it reports photourl as both paths, marks
 * itself not local and not AI-counted, and gives no QR position.
 */
package com.calrato.wps.application.watermark.ocr.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calrato.wps.application.watermark.preview.PreviewBean;

import java.io.Serializable;

public class OCRBean implements MultiItemEntity, PreviewBean, Serializable {


    public static final int type_Input = 0;  //输入
    public static final int type_image = 1;  //图片

    /**
     * list_Type holds one of these to mark where the item sits in its list.
     */
    public static final int list_bottom = 1; //列表中的最下面一个
    public static final int list_onlyOne = 2; //列表中只有一个
    public static final int list_top = 3; //列表中的最上面一个

    public String filed;
    public String id;
    public String label;
    public String value;
    public String photourl;
    public int list_Type;
    public String uuid;

    public int _type = type_Input;

    public OCRBean(String label, String value) {
        this.label = label;
        this.value = value;
        this._type = type_Input;
    }

    public OCRBean(String photourl) {
        this.photourl = photourl;
        this._type = type_image;
    }


    @Override
    public int getItemType() {
        return _type;
    }

    @Override
    public String _local_getPath() {
        return photourl;
    }

    @Override
    public String _local_getPath_Preview() {
        return photourl;
    }

    @Override
    public boolean _local_isLocal() {
        return false;
    }

    @Override
    public String _local_getUUID() {
        return uuid;
    }

    @Override
    public boolean _local_isAiCount() {
        return false;
    }

    @Override
    public String _local_getQRPosition() {
        return null;
    }
}
