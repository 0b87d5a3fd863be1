package com.zalmevel.app.util.activitymanager.callbacks;

import android.app.Activity;

/** Told by AppActivityManager when a tracked activity is resumed or destroyed. */
public abstract class AppActivityLifecycleCallback {

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
