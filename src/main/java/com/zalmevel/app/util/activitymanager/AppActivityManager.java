/*
 * Tracks the app's activities in creation order on a stack fed by lifecycle callbacks registered
 * on the Application that UtilContext returns. getInstance checks that registration on every call,
 * so a call made after the Application changes registers again and empties the stack. Created
 * activities are pushed and destroyed ones removed; resumed and destroyed events are then passed
 * to the AppActivityLifecycleCallback list, and a started counter drives isForeground. The finish
 * methods take activities off the stack at once instead of waiting for their destroyed callback.
 */
package com.zalmevel.app.util.activitymanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of the app's open activities, kept through Application.ActivityLifecycleCallbacks
 * (registered on first use): the top is the current activity; finishActivity() closes it,
 * finishAllActivity() closes them all.
 */
public class AppActivityManager {

    /**
     * volatile makes the double-checked locking below publish a fully constructed instance to
     * other threads.
     */
    private static volatile AppActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<>();
    private final List<AppActivityLifecycleCallback> callbacks = new ArrayList<>();
    private int startedCount;
    private Application registeredApp;

    private AppActivityManager() {
    }

    public static AppActivityManager getInstance() {
        if (instance == null) {
            synchronized (AppActivityManager.class) {
                if (instance == null) {
                    instance = new AppActivityManager();
                }
            }
        }
        // Runs on every call, not only the first; register returns at once for the same
        // Application, and UtilContext.getApp throws IllegalStateException when no application can
        // be found.
        instance.register(UtilContext.getApp());
        return instance;
    }

    /** Registers the lifecycle callbacks once per Application (a new one starts an empty stack). */
    private synchronized void register(Application app) {
        // A null app leaves the current registration and stack untouched.
        if (app == null || app == registeredApp) {
            return;
        }
        registeredApp = app;
        // A different Application resets the stack and started count before its callbacks begin
        // feeding them.
        activityStack.clear();
        startedCount = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each visible activity adds one on start and takes one away on stop, so the count
                // is the number started and not yet stopped.
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Iterating a copy lets a callback register or unregister listeners while being
                // notified without a ConcurrentModificationException.
                for (AppActivityLifecycleCallback cb : new ArrayList<>(callbacks)) {
                    cb.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The floor of 0 absorbs a stop whose start happened before this registration.
                startedCount = Math.max(0, startedCount - 1);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removed before the callbacks run, so getCurrentActivity called inside a callback
                // no longer returns the destroyed activity.
                removeActivity(activity);
                for (AppActivityLifecycleCallback cb : new ArrayList<>(callbacks)) {
                    cb.onActivityDestroyed(activity);
                }
            }
        });
    }

    public synchronized void addActivity(Activity activity) {
        // The contains check keeps an activity added by hand and again by onActivityCreated from
        // appearing twice.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public Stack<Activity> getActivityStack() {
        // Returns the live stack, not a copy, and the caller does not hold this manager's lock
        // while using it.
        return activityStack;
    }

    /** The activity on top of the stack, or null when none is open. */
    public synchronized Activity getCurrentActivity() {
        // lastElement is the most recently added activity that has not been removed.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** The topmost open activity whose class name (full or simple) is className. */
    public synchronized Activity getActivity(String className) {
        // Searches from the top, so with two instances of one class the newer wins;
        // "a.b.MainActivity" and "MainActivity" both match.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity a = activityStack.get(i);
            if (a.getClass().getName().equals(className) || a.getClass().getSimpleName().equals(className)) {
                return a;
            }
        }
        return null;
    }

    /** Finishes the current (top) activity. */
    public void finishActivity() {
        finishActivity(getCurrentActivity());
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Taken off the stack first, so it disappears before its destroyed callback arrives;
            // the isFinishing check avoids a second finish call.
            removeActivity(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        // Finishes from a copy, then clears the stack at once rather than waiting for each
        // destroyed callback.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /** Same as finishAllActivity. */
    public void popAllActivity() {
        finishAllActivity();
    }

    /** Whether one of the app's activities is visible. */
    public boolean isForeground() {
        // During a switch between activities the next one starts before the previous one stops, so
        // the count stays above 0.
        return startedCount > 0;
    }

    public void registerActivityLifecycle(AppActivityLifecycleCallback callback) {
        // A callback already in the list is not added again, so it is told once per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unRegisterActivityLifecycle(AppActivityLifecycleCallback callback) {
        callbacks.remove(callback);
    }
}
