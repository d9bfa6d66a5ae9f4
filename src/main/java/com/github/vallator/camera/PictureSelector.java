/*
 * Builder that gathers capture options and turns them into an Intent for PictureCameraActivity,
 * one extra per option under the keys below. Setters return this so calls chain; builderIntent()
 * only builds the Intent, while builder() also starts it for result with the caller's request
 * code. No option is validated here.
 */
package com.github.vallator.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * 拍照入口：PictureSelector.build(activity).count(3)...builder(requestCode) 打开拍照页
 * （{@link PictureCameraActivity}），结果在 onActivityResult 的 "call_back_photo_list"
 * （List&lt;PictureModel&gt;）里；也可用 builderIntent() 自己启动。
 */
public class PictureSelector {
    /**
     * Keys shared with PictureCameraActivity, which reads them back with these same defaults.
     */
    public static final String CAMERA_TYPE = "cameraType";
    public static final String OPEN_LIGHT = "openLight";
    public static final String IS_SAVE_ALBUM = "isSaveAlbum";
    public static final String ENABLE_MARK = "enableMark";
    public static final String COUNT = "count";
    public static final String ENABLE_ABUM = "enableAbum";
    /** 返回照片列表的 key */
    public static final String CALL_BACK_PHOTO_LIST = "call_back_photo_list";

    private final Activity activity;
    /**
     * Defaults: back camera, no flash, no gallery copy, no mark, one photo, no album button.
     */
    private int cameraType = 0;
    private boolean openLight = false;
    private int isSaveAlbum = 0;
    private int enableMark = 0;
    private int count = 1;
    private boolean enableAbum = false;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector build(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * @param cameraType 0:后置摄像头 1:前置摄像头
     */
    public PictureSelector cameraType(int cameraType) {
        // Only 1 selects the front camera on the capture page; any other value means the back one.
        this.cameraType = cameraType;
        return this;
    }

    /** 是否打开闪光灯 */
    public PictureSelector openLight(boolean openLight) {
        this.openLight = openLight;
        return this;
    }

    /** 1:照片同时保存到手机相册 */
    public PictureSelector isSaveAlbum(int isSaveAlbum) {
        this.isSaveAlbum = isSaveAlbum;
        return this;
    }

    /** 1:照片上加拍摄时间水印 */
    public PictureSelector enableMark(int enableMark) {
        this.enableMark = enableMark;
        return this;
    }

    /** 可拍照数量 */
    public PictureSelector count(int count) {
        // Not checked here; the capture page raises values below 1 to 1.
        this.count = count;
        return this;
    }

    /** 是否可以在相册选择 */
    public PictureSelector enableAbum(boolean enableAbum) {
        this.enableAbum = enableAbum;
        return this;
    }

    public Intent builderIntent() {
        Intent intent = new Intent(activity, PictureCameraActivity.class);
        intent.putExtra(CAMERA_TYPE, cameraType);
        intent.putExtra(OPEN_LIGHT, openLight);
        intent.putExtra(IS_SAVE_ALBUM, isSaveAlbum);
        intent.putExtra(ENABLE_MARK, enableMark);
        intent.putExtra(COUNT, count);
        intent.putExtra(ENABLE_ABUM, enableAbum);
        return intent;
    }

    /**
     * @param requestCode onActivityResult 里的请求码
     */
    public void builder(int requestCode) {
        // The request code comes back in the caller's onActivityResult together with the photo
        // list extra.
        activity.startActivityForResult(builderIntent(), requestCode);
    }
}
