/*
 * Holds process-wide liveness settings as static fields, plus a registry of the activities of one
 * flow so they can be closed together.
 */
package com.calrato.logistics.driver.face;

import android.app.Activity;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.calrato.logistics.driver.face.model.Const;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the face liveness flow and the screens it has opened. The screens of one flow
 * register under a key and are all closed together by destroyActivity when the flow ends.
 */
public class ExampleApplication {

    /** Liveness actions asked of the user, in order. */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    /** Whether the actions are asked in random order. */
    public static boolean isLivenessRandom = false;
    /** Whether spoken prompts are played. */
    public static boolean isOpenSound = true;
    /** Face quality level, one of Const.QUALITY_*. */
    public static int qualityLevel = Const.QUALITY_NORMAL;

    /**
     * Keyed by name and kept in insertion order, so destroyActivity finishes activities in the
     * order their keys were first registered. It holds the activities until destroyActivity clears
     * it.
     */
    private static final Map<String, Activity> destroyMap = new LinkedHashMap<>();

    /**
     * Registers activity to be closed by destroyActivity; a later one under the same key replaces
     * it.
     */
    public static void addDestroyActivity(Activity activity, String activityName) {
        destroyMap.put(activityName, activity);
    }

    /**
     * Finishes every registered activity that is still open and forgets them all.
     */
    public static void destroyActivity() {
        for (Activity activity : destroyMap.values()) {
            // Null entries and activities already finishing are skipped, so finish is not called
            // again on them.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        destroyMap.clear();
    }
}
