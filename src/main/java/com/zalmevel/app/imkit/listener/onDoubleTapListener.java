/*
 * Splits clicks on a view into double taps and delayed single taps. A click within 200 ms of the
 * last recorded one calls onDoubleTapClick at once. Any other click records its time and schedules
 * onSingleTopClick 200 ms later, which is skipped if a double tap has set isDoubleTap by then.
 */
package com.zalmevel.app.imkit.listener;

import android.os.Handler;
import android.view.View;

public abstract class onDoubleTapListener implements View.OnClickListener {
    private static final long INTERVAL_TIME = 1000;
    private static final long SINGLE_TAP_INTERVAL_TIME = 200;
    private long lastClickTime = 0;
    private boolean isDoubleTap;

    @Override
    public void onClick(View v) {
        isDoubleTap = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < SINGLE_TAP_INTERVAL_TIME) {
            // Clearing the time means a third quick click starts a new pair instead of counting as
            // another double tap; for example, clicks at 0, 100 and 150 ms give one double tap and
            // then a fresh first click.
            lastClickTime = 0;
            onDoubleTapClick(v);
            isDoubleTap = true;
        } else {
            lastClickTime = currentTime;
            // 延迟单次点击事件
            new Handler().postDelayed(() -> {
                if (!isDoubleTap) {
                    onSingleTopClick(v);
                }
            }, SINGLE_TAP_INTERVAL_TIME);
        }
    }

    public abstract void onDoubleTapClick(View v);

    public void onSingleTopClick(View v) {
        // 默认实现为空，可根据需要重写
    }
}
