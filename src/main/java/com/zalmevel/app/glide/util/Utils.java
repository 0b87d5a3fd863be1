/*
 * Converts dp to pixels for image sizes.
 */
package com.zalmevel.app.glide.util;

import android.content.Context;

/** Size helpers for image loading. */
public class Utils {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
