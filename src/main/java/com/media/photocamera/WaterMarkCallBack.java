/*
 * Hooks for deciding on a watermark, drawing it onto a bitmap, refreshing info and supplying user
 * info.
 */
package com.media.photocamera;

import android.graphics.Bitmap;

import com.media.photocamera.bean.UserInfo;

public interface WaterMarkCallBack {
    boolean addWaterMark();

    Bitmap addWaterMarkbitmap(Bitmap bitmap);

    //刷新信息
    void refreshInfo();

    UserInfo getUserInfo();
}
