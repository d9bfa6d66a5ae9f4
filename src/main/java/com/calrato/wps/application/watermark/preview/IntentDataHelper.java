/*
 * Opens the watermark preview screen and holds process-wide static state for it: a list passed
 * outside the Intent when it is large, and a map of scan point results keyed by uuid. startPreView
 * writes the list, while the add, get, contains and clear methods share the one map.
 */
package com.calrato.wps.application.watermark.preview;

import android.content.Context;
import android.content.Intent;

import com.ixletra.bean.ScanPointResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 传递大数据到匹配preview
 */
public class IntentDataHelper {

    //跳转大量的数据传递到第二个页面
    public static Serializable imageList;

    //外面全局控制，本地的水印的坐标数据
    public static HashMap<String, ScanPointResult> pointResult = new HashMap<>();


    public static void startPreView(Context context, int selectPositon, Serializable imageList) {
        try {
            Intent intent = new Intent(context, WaterMarkPreviewImageActivity.class);
            intent.putExtra("selectPosition", selectPositon);

            // A list over 20 items goes into the static field instead of the extras; with 21 items
            // the extra is absent and the receiver must read IntentDataHelper.imageList. A
            // non-List argument is passed neither way.
            if (imageList instanceof List) {
                if (((List<?>) imageList).size() > 20) {
                    //传入 imageList
                    IntentDataHelper.imageList = imageList;

                } else {
                    //少数图片，直接放入
                    intent.putExtra("imageList", imageList);
                }
            }

            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    public static ScanPointResult getScanResult(String uuid) {
        try {
            // Returns null both when the uuid is missing and when the lookup throws.
            if (pointResult != null && pointResult.containsKey(uuid)) {
                return pointResult.get(uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }


    public static void addScanResult(String uuid, ScanPointResult result) {
        try {
            if (pointResult == null) {
                pointResult = new HashMap<>();
            }
            pointResult.put(uuid, result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void clearScanResult() {
        pointResult.clear();
    }

    public static boolean isContains(String uuid) {
        try {
            // An empty map answers false without a lookup.
            if (pointResult != null && !pointResult.isEmpty()) {
                return pointResult.containsKey(uuid);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
