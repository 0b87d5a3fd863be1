/*
 * Sets click listeners that drop clicks arriving too soon after the last accepted one. Each
 * listener keeps its own last time, so views are throttled separately. Exceptions from the
 * consumer are logged instead of thrown.
 */
package com.zalmevel.app.util.rx;

import android.os.SystemClock;
import android.view.View;

import com.zalmevel.app.util.log.AppLog;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

/** Click listeners that ignore repeated clicks within a short window (500 ms by default). */
public class RxBindingUtils {

    private static final long DEFAULT_WINDOW_MS = 500;

    public static void setViewClicks(View view, Consumer<Object> consumer) {
        setViewClicks(view, DEFAULT_WINDOW_MS, TimeUnit.MILLISECONDS, consumer);
    }

    public static void setViewClicks(View view, long window, TimeUnit unit, final Consumer<Object> consumer) {
        if (view == null || consumer == null) {
            return;
        }
        final long windowMs = unit.toMillis(window);
        view.setOnClickListener(new View.OnClickListener() {
            // -1 means no click yet, so the first click always passes.
            private long last = -1;

            @Override
            public void onClick(View v) {
                // elapsedRealtime is used because it does not jump when the wall clock is changed.
                long now = SystemClock.elapsedRealtime();
                // Only accepted clicks update last. With a 500 ms window, clicks at 1000, 1300 and
                // 1600 ms run at 1000, drop at 1300 (300 < 500), and run at 1600 (600 since 1000).
                if (last >= 0 && now - last < windowMs) {
                    return;
                }
                last = now;
                try {
                    consumer.accept(v);
                } catch (Exception e) {
                    AppLog.e("RxBindingUtils", e);
                }
            }
        });
    }
}
