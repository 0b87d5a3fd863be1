// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Switches the player's activity between portrait and landscape: on the full-screen button
 * ({@link #resolveByClick}) and, while enabled, when the system rotates.
 */
public class OrientationUtils {
    private Activity activity;
    private final View videoView;
    private boolean enable = true;
    private boolean landscape;

    public OrientationUtils(Activity activity, View videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (activity != null) {
            activity.setRequestedOrientation(enable ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    : (landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        }
    }

    /** Toggles between landscape and portrait. */
    public void resolveByClick() {
        if (activity == null) return;
        landscape = !landscape;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void releaseListener() {
        enable = false;
        activity = null;
    }
}
