package com.zalmevel.app.imkit.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;

/**
 * Screen and window sizes in pixels.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Width of the activity's window (on pads it may be a pane, not the whole screen).
     *
     * @param visibleOnly true measures the visible frame, false the decor view.
     */
    public static int getCurrentWindowWidth(Activity activity, boolean visibleOnly) {
        if (activity == null || activity.getWindow() == null) {
            return getScreenWidth();
        }
        if (visibleOnly) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            if (rect.width() > 0) {
                return rect.width();
            }
        }
        int width = activity.getWindow().getDecorView().getWidth();
        return width > 0 ? width : getScreenWidth();
    }
}
