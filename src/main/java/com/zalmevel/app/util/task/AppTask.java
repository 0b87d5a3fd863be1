/*
 * Runs a Callable on a shared thread pool and posts its result or exception to the main thread.
 * There the matching callback runs only if the activity is null or not finishing at that moment,
 * and only if that callback is not null.
 */
package com.zalmevel.app.util.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread and hands its result (or exception) back on the main thread,
 * unless the activity has finished meanwhile.
 */
public class AppTask {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so tasks do not wait behind
     * each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void doTask(final Activity activity, final Callable<T> work,
                                  final Callback<T> onSuccess, final Callback<Exception> onError) {
        EXECUTOR.execute(() -> {
            try {
                final T result = work.call();
                MAIN.post(() -> {
                    // Checks the activity when the result arrives on the main thread, not when the
                    // task started.
                    if (alive(activity) && onSuccess != null) {
                        onSuccess.onCallback(result);
                    }
                });
            } catch (final Exception e) {
                MAIN.post(() -> {
                    if (alive(activity) && onError != null) {
                        onError.onCallback(e);
                    }
                });
            }
        });
    }

    /**
     * A null activity counts as alive, so callbacks run without a screen to check.
     */
    private static boolean alive(Activity activity) {
        return activity == null || !activity.isFinishing();
    }
}
