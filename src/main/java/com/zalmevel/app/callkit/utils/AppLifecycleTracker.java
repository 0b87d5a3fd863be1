package com.zalmevel.app.callkit.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in start order (registered as activity lifecycle callbacks), so
 * the top one, or one by simple class name, can be found from anywhere.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleTracker INSTANCE = new AppLifecycleTracker();
    private static final List<Activity> sActivities = new ArrayList<>();

    public static AppLifecycleTracker getInstance() {
        return INSTANCE;
    }

    /** The most recently created live activity, or null. */
    public static synchronized Activity getTopActivity() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i);
            if (!a.isFinishing()) return a;
        }
        return null;
    }

    /** The newest live activity whose class has this simple name, or null. */
    public static synchronized Activity getActivityFromName(String simpleName) {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i);
            if (a.getClass().getSimpleName().equals(simpleName) && !a.isFinishing()) return a;
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (AppLifecycleTracker.class) {
            sActivities.remove(activity);
            sActivities.add(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (AppLifecycleTracker.class) {
            sActivities.remove(activity);
            sActivities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (AppLifecycleTracker.class) {
            sActivities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
