/*
 * Callback that reports how a camera, picture or file pick ended. The Type_* constants give the
 * source or a cancel, alongside the activity result and the chosen media.
 */
package com.calrato.logisticsmerchant.myinterface;

import androidx.activity.result.ActivityResult;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface CameraCallBackInterface {
    int Type_Camera = 0;
    int Type_Pic = 1;
    int Type_File = 2;
    int Type_cancel = 3;

    void onCameraCallBack(int Type, ActivityResult result, List<LocalMedia> selectList);

}
