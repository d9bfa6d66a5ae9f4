/*
 * Server-side image record used both as a preview item and as a row in a multi-type list. Fields
 * without the _local prefix mirror the server's image data, while _local fields hold client-only
 * state such as row type, selection and grouping labels. The row type is type_iamge or type_title;
 * title rows come from the two-argument constructor and carry a time label instead of image data.
 * Equality and hashing use id together with uuid.
 */
package com.calrato.wps.application.watermark.bean;

import android.graphics.Rect;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.calrato.wps.application.watermark.preview.PreviewBean;
import com.ixletra.activity.CropIntent;

import java.io.Serializable;
import java.util.Objects;

public class OnlineBean implements PreviewBean, Serializable, MultiItemEntity {
    public String id;
    public String code;
    public String name;
    public String originalUrl;//原始图片路径或者视频
    public String watermarkFlag; //是否带水印
    public String watermarkUrl;//水印图片或者视频
    public String fileSha;
    public String fileSize;
    public String sceneCode;
    public String sceneName; //基础场景
    public String createTime;
    public String isSelect;
    public String uuid;
    public String abbreviateWatermarkUrl;//文件https缩略图
    public String shootTime;
    public String address;// 地址
    public String latitude;
    public String longitude;
    public String fileId;
    public String shareName, shareCode;
    public String url;
    /**
     * Transient, so Java serialization skips it and it is null after deserialization.
     */
    public transient Rect local_imageDisplayRect;//本地分组图片展示位置,
    public String imageSource;
    public String imageCode;//标准编码
    public String fileName;//文件名称
    /**
     * 扫码后图片要携带二维码位置
     */
    public String qrPosition;

    @Override
    public String _local_getUUID() {
        return uuid;
    }

    public int _local_Type;//是否是分组标题
    public int _local_index;



    @Override
    public boolean _local_isAiCount() {

        // The constant comes first, so a null sceneCode gives false instead of throwing.
        if (CropIntent.senceNo.equals(sceneCode)) {
            return true;
        }
        return false;
    }

    public String _local_time_Str;
    public String _local_time_Str_last;
    @Expose
    public String _OCR_result;


    public String getTargetUrl() {

        // Prefers url, then watermarkUrl; returns null when both are null or empty.
        return !TextUtils.isEmpty(url) ? url : !TextUtils.isEmpty(watermarkUrl) ? watermarkUrl : null;
    }

    public boolean _local_isSelect;

    public String _local_originFilePath = "";

    @Override
    public String _local_getPath() {

        // Checks url first, then abbreviateWatermarkUrl only when it starts with http; otherwise
        // it returns url again, which is then null or empty.
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else if (!TextUtils.isEmpty(abbreviateWatermarkUrl) && abbreviateWatermarkUrl.startsWith("http")) {
            return abbreviateWatermarkUrl;
        } else {
            return url;
        }

    }

    @Override
    public String _local_getPath_Preview() {
        // Reverses the order used in _local_getPath: an http thumbnail wins over url.
        if (!TextUtils.isEmpty(abbreviateWatermarkUrl) && abbreviateWatermarkUrl.startsWith("http")) {
            return abbreviateWatermarkUrl;

        } else {
            return url;
        }


    }


    @Override
    public boolean _local_isLocal() {
        return false;
    }

    public static final int type_iamge = 0;
    public static final int type_title = 1;

    public OnlineBean(int _local_Type, String _local_time_Str) {
        this._local_Type = _local_Type;
        this._local_time_Str = _local_time_Str;
    }

    public OnlineBean() {

    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            try {
                OnlineBean other = (OnlineBean) obj;
                // If this.id or this.uuid is null, the exception is caught and res stays false; a
                // null id or uuid on the other object makes equals return false.
                res= this.id.equals(other.id) && this.uuid.equals(other.uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get the same hash.
        return Objects.hash(id, uuid);
    }

    @Override
    public int getItemType() {
        return _local_Type;
    }

    @Override
    public String _local_getQRPosition() {
        return qrPosition;
    }
}
