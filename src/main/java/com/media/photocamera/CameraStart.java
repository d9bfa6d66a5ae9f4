/*
 * Collects camera-launch options through the nested builder and passes them to a camera screen,
 * either as Intent extras or as fragment arguments. Each launch method stores the caller in a weak
 * reference, picks or accepts a target Intent, runs it through initIntnnt to copy every option,
 * then starts it for a result with a zoom transition. getArgumentBundle writes the same keys as
 * initIntnnt, so a directly hosted fragment reads the same values an activity reads from its
 * extras. The ext entries are written after the fixed keys, so an ext key equal to a fixed key
 * replaces that value.
 */
package com.media.photocamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calrato.wps.R;
import com.media.photocamera.activity.CameraXFacePhotoFragmentActivity;
import com.media.photocamera.activity.CameraXFragmentActivity;
import com.media.photocamera.activity.SystemCameraActivity;
import com.media.photocamera.fragment.CameraXFragment;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CameraStart implements Serializable {
    private boolean isSelectModel;
    private boolean hasWaterMark;
    /**
     * Holds 1 or 0, as converted by the builder's setLight.
     */
    private int light;
    /**
     * 1 opens the front camera first and 0 the back one, as set by setIsFrontFirst.
     */
    private int isFront;
    private boolean isFaceCut;
    private boolean canAngularRotation = false;

    /**
     * Every call creates a new fragment, with arguments built from the current field values.
     */
    public CameraXFragment getCameraXFragment() {
        CameraXFragment cameraXFragment = new CameraXFragment();
        cameraXFragment.setArguments(getArgumentBundle());
        return cameraXFragment;
    }

    /**
     * 人脸比例
     */
    private double scale;
    /**
     * Defaults to 0.8 from the builder; it is sent under the key "widthScale".
     */
    private double widthScale;
    /**
     * Holds 1 or 0, converted from the builder's boolean; it defaults to 0.
     */
    private int isSaveToAlbum;
    private int limit;
    /**
     * Only ever set together with sceneCode, through setSceneCodeSceneName.
     */
    private String sceneName;
    /**
     * Sent whole as a nested Bundle under the key "bundle".
     */
    private Bundle bundle;

    /**
     * Holds the same map the builder was given, not a copy, so changes made to that map after
     * build() show up in later launches.
     */
    private HashMap<String, Serializable> ext = null;

    public Bundle getArgumentBundle() {
        Bundle bundle1 = new Bundle();
        bundle1.putDouble("widthScale", widthScale);
        bundle1.putDouble("scale", scale);
        bundle1.putInt("light", light);
        bundle1.putInt("isFront", isFront);
        bundle1.putInt("isSaveToAlbum", isSaveToAlbum);
        bundle1.putInt("limit", limit);
        bundle1.putBoolean("hasWaterMark", hasWaterMark);
        bundle1.putInt("count", count);
        bundle1.putInt("maxSide", maxSide);
        // The key is "needLocation", not the field name, so readers must look it up under that
        // key.
        bundle1.putBoolean("needLocation", mustNeedLocation);
        bundle1.putBoolean("canChangeSize", canChangeSize);
        bundle1.putBoolean("needMirrorHandle", needMirrorHandle);
        bundle1.putString("sceneCode", sceneCode);
        bundle1.putString("sceneName", sceneName);
        bundle1.putBundle("bundle", bundle);
        bundle1.putBoolean("isSelectModel", isSelectModel);
        bundle1.putBoolean("canAngularRotation", canAngularRotation);

        // A null or empty map adds nothing; the fixed keys are already written.
        if (ext != null && ext.size() > 0) {
            for (Map.Entry<String, Serializable> stringIntegerEntry : ext.entrySet()) {
                Map.Entry<String, Serializable> entry = (Map.Entry<String, Serializable>) stringIntegerEntry;
                bundle1.putSerializable(entry.getKey(), entry.getValue());
            }
        }

        return bundle1;
    }

    private int count;
    /**
     * Defaults to 4000 from the builder.
     */
    private int maxSide;
    private boolean mustNeedLocation;
    private boolean needMirrorHandle;
    private boolean canChangeSize;
    private String sceneCode;
    /**
     * A weak reference, so this object does not keep the activity alive after a launch.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Private, so instances come only from CameraStartBuilder.build().
     */
    private CameraStart(CameraStartBuilder builder) {
        isFront = builder.isFront;
        scale = builder.scale;
        widthScale = builder.widthScale;
        light = builder.light;
        isSaveToAlbum = builder.isSaveToAlbum;
        limit = builder.limit;
        count = builder.count;
        isFaceCut = builder.isFaceCut;
        hasWaterMark = builder.hasWaterMark;
        mustNeedLocation = builder.mustNeedLocation;
        canChangeSize = builder.canChangeSize;
        maxSide = builder.maxSide;
        needMirrorHandle = builder.needMirrorHandle;
        ext = builder.ext;
        bundle = builder.bundle;
        isSelectModel = builder.isSelectModel;
        sceneCode = builder.sceneCode;
        sceneName = builder.sceneName;
        canAngularRotation = builder.canAngularRotation;

    }

    /**
     * This is the only launch path that reads isFaceCut; isFaceCut itself is never written into
     * the extras.
     */
    public void startActivityForResult(Activity activity, int requestCode) {
        mActivity = new WeakReference<>(activity);
        Intent intent = null;
        if (isFaceCut) {
            intent = new Intent(mActivity.get(), CameraXFacePhotoFragmentActivity.class);
        } else {
            intent = new Intent(mActivity.get(), CameraXFragmentActivity.class);
        }

        // The Intent is filled before launch, so the target activity can read every option in
        // onCreate.
        intent = initIntnnt(intent);

        // get() cannot be null here, because the activity parameter still holds a strong reference
        // during this call.
        mActivity.get().startActivityForResult(intent, requestCode);
        // Called right after startActivityForResult so that the zoom animations apply to this
        // transition.
        mActivity.get().overridePendingTransition(R.anim.ca_camerax_zoom_enter, R.anim.ca_camerax_zoom_exit);
    }

    /**
     * Builds an Intent for the given class and uses the shared launch path, so isFaceCut has no
     * effect here.
     */
    public void startActivityForResultByCustomerClass(Activity activity, int requestCode, Class tClass) {
        Intent intent = new Intent(activity, tClass);
        startActivityForResultByCustomerClass(activity, requestCode, intent);
    }

    /**
     * Same launch path, aimed at SystemCameraActivity.
     */
    public void startActivityForResultBySystemCamera(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SystemCameraActivity.class);
        startActivityForResultByCustomerClass(activity, requestCode, intent);
    }

    /**
     * Any extras already in the passed Intent are kept, except those whose keys are rewritten by
     * initIntnnt.
     */
    public void startActivityForResultByCustomerClass(Activity activity, int requestCode, Intent intent) {
        mActivity = new WeakReference<>(activity);
        intent = initIntnnt(intent);
        mActivity.get().startActivityForResult(intent, requestCode);
        mActivity.get().overridePendingTransition(R.anim.ca_camerax_zoom_enter, R.anim.ca_camerax_zoom_exit);
    }

    /**
     * Only fills the Intent; it starts nothing, plays no transition and leaves mActivity
     * untouched.
     */
    public Intent buildIntent(Context context, Class tClass) {
        Intent intent = new Intent(context, tClass);
        return initIntnnt(intent);
    }

    /**
     * Changes the given Intent in place and returns that same instance.
     */
    private Intent initIntnnt(Intent intent) {

        intent.putExtra("widthScale", widthScale);
        intent.putExtra("scale", scale);
        intent.putExtra("light", light);
        intent.putExtra("isFront", isFront);
        intent.putExtra("isSaveToAlbum", isSaveToAlbum);
        intent.putExtra("limit", limit);
        intent.putExtra("hasWaterMark", hasWaterMark);
        intent.putExtra("count", count);
        intent.putExtra("maxSide", maxSide);
        intent.putExtra("needLocation", mustNeedLocation);
        intent.putExtra("canChangeSize", canChangeSize);
        intent.putExtra("needMirrorHandle", needMirrorHandle);
        intent.putExtra("sceneCode", sceneCode);
        intent.putExtra("sceneName", sceneName);
        intent.putExtra("bundle", bundle);
        intent.putExtra("isSelectModel", isSelectModel);
        intent.putExtra("canAngularRotation", canAngularRotation);

        if (ext != null && ext.size() > 0) {
            for (Map.Entry<String, Serializable> stringIntegerEntry : ext.entrySet()) {
                Map.Entry<String, Serializable> entry = (Map.Entry<String, Serializable>) stringIntegerEntry;
                intent.putExtra(entry.getKey(), entry.getValue());

            }
        }

        return intent;
    }

    /**
     * Unset options keep the defaults below: face scale 0.75, width scale 0.8, flash on, front
     * camera, mirror handling on, maxSide 4000, and 0 for limit, count and isSaveToAlbum.
     */
    public static class CameraStartBuilder {
        private boolean isFaceCut = false;
        private double scale = 0.75d;
        private double widthScale = 0.8d;
        private int isSaveToAlbum;
        private int light = 1;
        private int isFront = 1;//0：后置，1：前置，默认打开前置摄像头
        private int limit;
        private int count;
        private int maxSide = 4000;

        private boolean needMirrorHandle = true;//默认自带镜像校正
        private boolean canChangeSize = false;

        private boolean isSelectModel = false;
        private boolean hasWaterMark = false;
        private boolean mustNeedLocation = false;//强制获取定位
        private boolean canAngularRotation = false;

        private HashMap<String, Serializable> ext = null;

        private Bundle bundle;

        private String sceneCode;
        private String sceneName;

        /**
         * Both values are replaced together, so passing null for one clears it.
         */
        public CameraStartBuilder setSceneCodeSceneName(String sceneCode, String sceneName) {
            this.sceneCode = sceneCode;
            this.sceneName = sceneName;
            return this;
        }

        /**
         * 是否允许纠正 前置图片角度
         */
        public CameraStartBuilder setCanAngularRotation(boolean canAngularRotation) {
            this.canAngularRotation = canAngularRotation;
            return this;
        }

        /**
         * Keeps the map by reference; later changes to it reach every CameraStart built from it.
         */
        public CameraStartBuilder setExt(HashMap<String, Serializable> ext) {
            this.ext = ext;
            return this;
        }

        public CameraStartBuilder setExtBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        /**
         * Decides between the face activity and the plain CameraX activity, but only inside
         * startActivityForResult(Activity, int).
         */
        public CameraStartBuilder setFaceCut(boolean faceCut) {
            isFaceCut = faceCut;
            return this;
        }


        public CameraStartBuilder setIsSelectModel(boolean selectModel) {
            isSelectModel = selectModel;
            return this;
        }


        public CameraStartBuilder setMaxSide(int maxSide) {
            this.maxSide = maxSide;
            return this;
        }

        /**
         * 控制是否允许裁切
         */
        public CameraStartBuilder canChangeSize(boolean canChangeSize) {
            this.canChangeSize = canChangeSize;
            return this;
        }

        public CameraStartBuilder needMirrorHandle(boolean needMirrorHandle) {
            this.needMirrorHandle = needMirrorHandle;
            return this;
        }

        public CameraStartBuilder setMustNeedLocation(boolean needLocation) {
            this.mustNeedLocation = needLocation;
            return this;
        }

        public CameraStartBuilder setHasWaterMarkt(boolean hasWaterMark) {
            this.hasWaterMark = hasWaterMark;
            return this;
        }

        /**
         * 设置开始时拍哪个摄像头
         */
        public CameraStartBuilder setIsFrontFirst(Boolean isFront) {
            // Takes a boxed Boolean, so passing null throws a NullPointerException on unboxing.
            this.isFront = isFront ? 1 : 0;
            return this;
        }

        /**
         * 设置人脸占屏幕的比例
         *
         * @param scale 比例
         */
        public CameraStartBuilder setFaceScale(double scale) {
            this.scale = scale;
            return this;
        }

        public CameraStartBuilder setFaceWidthScale(double widthScale) {
            this.widthScale = widthScale;
            return this;
        }

        /**
         * 设置闪光灯开启方式
         */
        public CameraStartBuilder setLight(boolean isOpen) {
            this.light = isOpen ? 1 : 0;
            return this;
        }

        /**
         * 设置拍摄照片是否写入相册
         */
        public CameraStartBuilder setIsSaveToAlbum(boolean isSaveToAlbum) {
            this.isSaveToAlbum = isSaveToAlbum ? 1 : 0;
            return this;
        }

        /**
         * 设置照片的像素大小
         *
         * @param limit 期望像素大小
         */
        public CameraStartBuilder setSizeLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * 设置最大拍摄数量
         */
        public CameraStartBuilder setMaxCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * Each call builds a new instance from the current builder values; ext and bundle are
         * shared, not copied.
         */
        public CameraStart build() {
            return new CameraStart(this);
        }
    }


}
