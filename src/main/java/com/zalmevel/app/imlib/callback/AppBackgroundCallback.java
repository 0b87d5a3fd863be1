/*
 * Turns activity start and stop callbacks into app-level foreground and background signals for
 * subclasses. A counter tracks activities that have started but not yet stopped. The first start
 * after none reports true and the last stop reports false, so moving between activities inside the
 * app reports nothing.
 */
package com.zalmevel.app.imlib.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @see Application.ActivityLifecycleCallbacks
 */
public abstract class AppBackgroundCallback implements Application.ActivityLifecycleCallbacks {
    private int activityCounter;
    private Activity currentActivity;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Log.e("AppBackgroundCallback","在前台"+ activity.toString());
        currentActivity = activity;
        // Only the 0-to-1 step reports foreground. This relies on registration before any activity
        // starts; otherwise stops can drive the count below zero and later transitions are missed.
        activityCounter++;
        if (activityCounter == 1) {
            onAppBackgroundChanged(true);
        }

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        activityCounter--;
        if (activityCounter == 0 ) {
            // Background is reported when the count reaches 0, whichever activity stops last.
            Log.e("AppBackgroundCallback","在后台"+ activityCounter);
            onAppBackgroundChanged(false);
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Called with true on entering the foreground and false on leaving it.
     */
    public abstract void onAppBackgroundChanged(boolean foreground);
}
