// Stand-in for ImmersionBarUtils, a helper of ImmersionBar (com.gyf.immersionbar) that the served
// 3.2.2 artifact does not contain.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

/** Colours the status bar and picks dark icons on a light colour, light icons on a dark one. */
public class ImmersionBarUtils {

    public static void statusBarDarkFont(Activity activity, int statusBarColor) {
        if (activity == null || activity.getWindow() == null) return;
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        boolean light = Color.luminance(statusBarColor) > 0.5f;
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void statusBarDarkFont(Fragment fragment, int statusBarColor) {
        if (fragment != null) statusBarDarkFont(fragment.getActivity(), statusBarColor);
    }
}
