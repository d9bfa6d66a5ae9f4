/*
 * Carries launch options for a screen, set through the nested builder, and turns them into Intent
 * extras when starting that screen. The private constructor copies the builder's fields, so
 * build() is the only way to create an instance. Both start methods funnel into initIntnnt, which
 * writes the scene name and code, the select mode and the max count, then any extra maps, and
 * finally the flags. The screen is then launched with startActivity or
 * ActivityCompat.startActivityForResult.
 */
package com.calrato.wps.application.watermark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.core.app.ActivityCompat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WaterMarkStart implements Serializable {
    private boolean isSelectModel;
    private int selectMaxCount;
    //-1 表示不设置 Intent flags
    private int flag = -1;
    private String sceneCode = null;
    private String sceneName = null;
    private HashMap<String, Serializable> ext = null;
    private HashMap<String, Parcelable> extParcelable = null;

    /**
     * Copies map references, not contents, so changes the caller makes to those maps after build()
     * still show up in later launches.
     */
    private WaterMarkStart(WaterMarkStartBuilder cameraStartBuilder) {
        isSelectModel = cameraStartBuilder.isSelectModel;
        selectMaxCount = cameraStartBuilder.selectMaxCount;
        ext = cameraStartBuilder.ext;
        extParcelable = cameraStartBuilder.extParcelable;
        flag = cameraStartBuilder.flag;
        sceneCode = cameraStartBuilder.sceneCode;
        sceneName = cameraStartBuilder.sceneName;
    }

    /**
     * Wraps clasz in an explicit Intent for the given context and delegates to the Intent
     * overload.
     */
    public void startActivityForResultByCustomerClass(Context activity, int requestCode, Class clasz) {
        startActivityForResultByCustomerClass(activity, requestCode, new Intent(activity, clasz));
    }

    /**
     * requestCode 为 -1 时普通启动,否则以 startActivityForResult 启动
     */
    public void startActivityForResultByCustomerClass(Context activity, int requestCode, Intent intent) {
        // Any other requestCode casts the context to Activity, so passing a non-Activity context
        // with a real request code throws ClassCastException.
        if (requestCode == -1) {
            activity.startActivity(initIntnnt(intent));
        } else {
            ActivityCompat.startActivityForResult((Activity) activity, initIntnnt(intent), requestCode, null);
        }
    }


    /**
     * Extras are written in a fixed order, and putExtra replaces an earlier value under the same
     * key: an ext entry named "sceneCode" overrides the scene code, and an extParcelable entry
     * overrides an ext entry with the same key.
     */
    private Intent initIntnnt(Intent intent) {
        intent.putExtra("sceneName", sceneName);
        intent.putExtra("sceneCode", sceneCode);
        intent.putExtra("isSelectModel", isSelectModel);
        intent.putExtra("selectMaxCount", selectMaxCount);
        if (ext != null && ext.size() > 0) {
            for (Map.Entry<String, Serializable> entry : ext.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (extParcelable != null && extParcelable.size() > 0) {
            for (Map.Entry<String, Parcelable> entry : extParcelable.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        // setFlags replaces every flag already on the intent, so a passed-in Intent keeps its own
        // flags only while flag stays -1.
        if (flag != -1) {
            intent.setFlags(flag);
        }
        return intent;
    }

    /**
     * Mutable builder whose unset fields keep the defaults false, 0, null and -1; an unset flag
     * leaves the intent's flags untouched.
     */
    public static class WaterMarkStartBuilder {
        private boolean isSelectModel;
        //-1 表示不设置 Intent flags
        private int flag = -1;
        private int selectMaxCount;
        private HashMap<String, Serializable> ext = null;
        private HashMap<String, Parcelable> extParcelable = null;
        private String sceneCode = null;
        private String sceneName = null;

        /**
         * Stores the caller's map itself; a null or empty map adds no extra Serializable entries.
         */
        public WaterMarkStartBuilder setExt(HashMap<String, Serializable> ext) {
            this.ext = ext;
            return this;
        }

        public WaterMarkStartBuilder setExtParcelable(HashMap<String, Parcelable> extParcelable) {
            this.extParcelable = extParcelable;
            return this;
        }

        public WaterMarkStartBuilder isSelectModel(boolean isSelectModel) {
            this.isSelectModel = isSelectModel;
            return this;
        }

        public WaterMarkStartBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public WaterMarkStartBuilder setSceneCode(String sceneCode) {
            this.sceneCode = sceneCode;
            return this;
        }

        public WaterMarkStartBuilder setSceneName(String sceneName) {
            this.sceneName = sceneName;
            return this;
        }

        public WaterMarkStartBuilder setSelectMaxCount(int selectMaxCount) {
            this.selectMaxCount = selectMaxCount;
            return this;
        }

        public WaterMarkStart build() {
            return new WaterMarkStart(this);
        }
    }
}
