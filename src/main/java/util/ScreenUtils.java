/*
 * Reads the screen width in pixels and converts dp to pixels by display density, rounded to
 * nearest: 10dp at density 2.625 gives 26.
 */
package util;

import android.content.Context;

/**
 * Screen measures of the certificate SDK.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
