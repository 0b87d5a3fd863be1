package com.zalmevel.app.imkit.utils;

import android.content.Context;
import android.graphics.Color;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;

/**
 * Theme colours of the IM screens, from the app's theme service; a default blue without one.
 */
public class ImThemeUtils {

    public static final int DEFAULT_PRIMARY = Color.parseColor("#1E7CF5");

    private ImThemeUtils() {
    }

    private static IThemeUtilsService service() {
        return EmobileServiceLoader.load(IThemeUtilsService.class);
    }

    public static int getPrimaryColor(Context context) {
        IThemeUtilsService service = service();
        if (service != null) {
            int color = service.getColorPrimary();
            if (color != 0) {
                return color;
            }
        }
        return DEFAULT_PRIMARY;
    }

    /**
     * Primary colour for text and icons: on light themes the dark variant, so it stays readable
     * on white.
     */
    public static int getPrimaryColor2(Context context) {
        IThemeUtilsService service = service();
        if (service != null && service.isLightTheme()) {
            int dark = service.getColorPrimaryDark();
            if (dark != 0) {
                return dark;
            }
        }
        return getPrimaryColor(context);
    }

    /**
     * Default bubble of the user's own messages: the primary colour at 15% over white.
     */
    public static int getChatBubbleColor(Context context) {
        return blend(getPrimaryColor(context), Color.WHITE, 0.15f);
    }

    static int blend(int color, int base, float ratio) {
        int r = Math.round(Color.red(color) * ratio + Color.red(base) * (1 - ratio));
        int g = Math.round(Color.green(color) * ratio + Color.green(base) * (1 - ratio));
        int b = Math.round(Color.blue(color) * ratio + Color.blue(base) * (1 - ratio));
        return Color.rgb(r, g, b);
    }
}
