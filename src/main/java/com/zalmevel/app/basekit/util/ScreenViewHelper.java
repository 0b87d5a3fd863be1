package com.zalmevel.app.basekit.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zalmevel.app.basekit.base.BaseApplication;

/**
 * Tells the kind of screen the app runs on: a foldable (a hinge-angle sensor), open when its
 * current smallest width reaches a pad's 600dp; a pad (at least 600dp and no hinge); or a phone.
 */
public class ScreenViewHelper {
    private static final String FEATURE_HINGE = "android.hardware.sensor.hinge_angle";
    private static final int PAD_SMALLEST_WIDTH_DP = 600;

    private ScreenViewHelper() {
    }

    private static Context orApp(Context context) {
        return context != null ? context : BaseApplication.getInstance();
    }

    private static boolean isLargeScreen(Context context) {
        context = orApp(context);
        return context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }

    /** True on a foldable device; a null activity asks through the application. */
    public static boolean isFold(Activity activity) {
        Context context = orApp(activity);
        if (context == null) return false;
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(FEATURE_HINGE);
    }

    /** True on a foldable whose screen is unfolded. */
    public static boolean isFoldOpen(Activity activity) {
        return isFold(activity) && isLargeScreen(activity);
    }

    public static boolean isPad(Context context) {
        Context c = orApp(context);
        return c != null && isLargeScreen(c) && !c.getPackageManager().hasSystemFeature(FEATURE_HINGE);
    }

    public static boolean isBasePad(Activity activity) {
        return isPad(activity);
    }

    /** Neither a pad nor an open foldable. */
    public static boolean isPhoneMode(Activity activity) {
        return !isPad(activity) && !isFoldOpen(activity);
    }
}
