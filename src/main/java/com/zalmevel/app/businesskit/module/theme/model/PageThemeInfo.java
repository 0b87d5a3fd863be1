package com.zalmevel.app.businesskit.module.theme.model;

import android.graphics.Color;

/** The colours of a page's top bar: background and text, as colour ints. */
public class PageThemeInfo {

    public int topBarColor;
    public int topBarTextColor;

    public PageThemeInfo(int topBarColor, int topBarTextColor) {
        this.topBarColor = topBarColor;
        this.topBarTextColor = topBarTextColor;
    }

    /** The default theme: a white bar with dark text. */
    public static PageThemeInfo getDefaultInstance() {
        return new PageThemeInfo(Color.WHITE, Color.parseColor("#111111"));
    }
}
