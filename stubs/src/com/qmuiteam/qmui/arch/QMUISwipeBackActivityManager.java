/* Stand-in for the QMUI arch module (com.qmuiteam:arch, package com.qmuiteam.qmui.arch), not served by any registry:
   only QMUISwipeBackActivityManager.init(Application), which the app calls once. It registers activity lifecycle
   callbacks and keeps the live activities in start order, the bookkeeping swipe-back relies on; no swipe-back gesture
   is provided. */
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public final class QMUISwipeBackActivityManager implements Application.ActivityLifecycleCallbacks {

    private static QMUISwipeBackActivityManager sInstance;

    private final ArrayList<Activity> mActivities = new ArrayList<>();

    private QMUISwipeBackActivityManager() {
    }

    public static synchronized void init(Application application) {
        if (sInstance == null) {
            sInstance = new QMUISwipeBackActivityManager();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
