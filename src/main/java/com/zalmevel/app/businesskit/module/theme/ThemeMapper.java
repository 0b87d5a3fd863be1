/*
 * Copies a ThemeConfigData into a new ThemeConfigInfo field by field, turning each colour text
 * into a colour int through color. A missing or unreadable colour becomes 0 for that field alone,
 * so one bad value never fails the whole theme.
 */
package com.zalmevel.app.businesskit.module.theme;

import android.graphics.Color;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemeConfigData;

/** Turns the server's theme description into the theme the screens use. */
public class ThemeMapper {

    public static ThemeConfigInfo transformThemeConfigData(ThemeConfigData data) {
        // No server data gives no theme, which ThemeManager treats as the default theme.
        if (data == null) {
            return null;
        }
        ThemeConfigInfo info = new ThemeConfigInfo();
        info.id = data.getId();
        info.primaryColor = color(data.getPrimaryColor());
        info.topBarBackgroundColor = color(data.getTopBarBackgroundColor());
        info.topBarTextColor = color(data.getTopBarTextColor());
        info.topBarTextGravity = data.getTopBarTextGravity();
        info.homeBottomMenuBackgroundColor = color(data.getHomeBottomMenuBackgroundColor());
        return info;
    }

    private static int color(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Trimming lets " #FF0000 " parse to 0xFFFF0000; parseColor throws
        // IllegalArgumentException for text it cannot read, such as "#12".
        try {
            return Color.parseColor(text.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private ThemeMapper() {
    }
}
