package com.zalmevel.app.imkit.emoji;

import android.content.Context;

/**
 * Holds the application context the emoji code loads its assets with; set once at start.
 */
public class LQREmotionKit {

    private static Context sContext;

    private LQREmotionKit() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int dip2px(float dp) {
        float density = sContext != null ? sContext.getResources().getDisplayMetrics().density
                : android.content.res.Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
