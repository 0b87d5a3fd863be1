// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.layout;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** Computes the current window metrics from the activity's window manager. */
public class WindowMetricsCalculator {
    private static final WindowMetricsCalculator INSTANCE = new WindowMetricsCalculator();

    public static WindowMetricsCalculator getOrCreate() {
        return INSTANCE;
    }

    public WindowMetrics computeCurrentWindowMetrics(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            return new WindowMetrics(activity.getWindowManager().getCurrentWindowMetrics().getBounds());
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new WindowMetrics(new Rect(0, 0, dm.widthPixels, dm.heightPixels));
    }
}
